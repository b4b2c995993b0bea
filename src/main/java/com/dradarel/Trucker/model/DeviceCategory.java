/*
 * Holds a list of info categories in the field named Categories.
 */
package com.dradarel.Trucker.model;

import java.util.List;

public class DeviceCategory {
    public List<InfoCategory> Categories;
}
