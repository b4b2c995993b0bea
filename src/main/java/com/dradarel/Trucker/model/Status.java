package com.dradarel.Trucker.model;

/**
 * A status a device can be given; isSelected marks the one chosen now.
 */
public class Status {
    public String id;
    public String value;
    /**
     * Taken per item as received; nothing here keeps only one entry selected.
     */
    public boolean isSelected;
}
