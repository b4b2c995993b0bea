/*
 * Realm-stored section of a checklist group, holding its points and image URLs for the normal and
 * selected states.
 */
package com.dradarel.Trucker.model;

import io.realm.RealmList;
import io.realm.RealmObject;

public class ChecklistSection extends RealmObject {

    public String id;

    public String groupId;

    public String title;

    public RealmList<ChecklistPoint> pointList;

    public String partImageUrl;

    public String partSelectedImageUrl;
}
