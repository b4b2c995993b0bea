/*
 * Realm-stored checklist box, keyed by id, that holds its groups and info points.
 * getGroupByGroupId walks groupList in order and returns the first group whose id equals the
 * argument, or null when none match.
 */
package com.dradarel.Trucker.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChecklistBox extends RealmObject {

    @PrimaryKey
    public String id;

    public String iconUrl;

    public String title;

    public String hint;

    public RealmList<ChecklistGroup> groupList;

    public RealmList<ChecklistInfoPoint> infoPointList;

    public ChecklistGroup getGroupByGroupId(String groupId) {
        for (ChecklistGroup group : groupList) {
            if (group.id.equals(groupId)) {
                return group;
            }
        }
        return null;
    }
}
