/*
 * A named group of key/value rows inside an info category.
 */
package com.dradarel.Trucker.model;

import java.util.List;

public class InfoSection {
    public String Name;
    public List<InfoItem> items;
}
