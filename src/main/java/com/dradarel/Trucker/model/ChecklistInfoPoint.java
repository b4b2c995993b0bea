/*
 * Realm-stored info entry of a checklist box, keyed by id and titled.
 */
package com.dradarel.Trucker.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChecklistInfoPoint extends RealmObject {

    @PrimaryKey
    public String id;

    public String title;
}
