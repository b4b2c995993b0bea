package com.dradarel.Trucker.model;

import java.util.List;

/**
 * A category of the device info with its sections, each holding key/value items.
 */
public class InfoCategory {
    /**
     * Plain public fields; nothing here checks name or sections for null.
     */
    public String name;
    public List<InfoSection> sections;
}
