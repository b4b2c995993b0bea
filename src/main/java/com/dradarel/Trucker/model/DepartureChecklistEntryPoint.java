/*
 * Realm-stored damage record naming its box, group, section and point, with a note and up to three
 * photo paths.
 */
package com.dradarel.Trucker.model;

import io.realm.RealmObject;

public class DepartureChecklistEntryPoint extends RealmObject {

    public String boxId;

    public String groupId;

    public String sectionId;

    public ChecklistPoint checklistPoint;

    public String note;

    public String photoPath1;

    public String photoPath2;

    public String photoPath3;

    public Boolean isForTrailer;
}
