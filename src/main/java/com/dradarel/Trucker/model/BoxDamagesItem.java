/*
 * Groups one checklist box with its damage entries; the damage list starts empty rather than null.
 */
package com.dradarel.Trucker.model;

import java.util.ArrayList;
import java.util.List;

public class BoxDamagesItem {
    public ChecklistBox checklistBox;
    public List<DepartureChecklistEntryPoint> damageList = new ArrayList<>();
}
