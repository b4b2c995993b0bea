/*
 * Holds a list of info categories in the field named categoryList.
 */
package com.dradarel.Trucker.model;

import java.util.List;

public class DeviceInfo {
    public List<InfoCategory> categoryList;
}
