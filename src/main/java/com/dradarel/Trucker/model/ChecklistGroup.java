/*
 * Realm-stored checklist group that holds its sections. getSectionBySectionId scans sectionList in
 * order and returns the first section whose id equals the argument, or null when none match.
 */
package com.dradarel.Trucker.model;

import io.realm.RealmList;
import io.realm.RealmObject;

public class ChecklistGroup extends RealmObject {

    public String id;

    public String title;

    public boolean isNested;

    public boolean isForTrailer;

    public String backgroundImageUrl;

    public RealmList<ChecklistSection> sectionList;

    public ChecklistSection getSectionBySectionId(String sectionId) {
        for (ChecklistSection section : sectionList) {
            if (section.id.equals(sectionId)) {
                return section;
            }
        }
        return null;
    }
}
