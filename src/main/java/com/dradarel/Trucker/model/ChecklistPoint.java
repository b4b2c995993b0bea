/*
 * Realm-stored checklist point; its importance and visibility flags are nullable Booleans.
 */
package com.dradarel.Trucker.model;

import io.realm.RealmObject;

public class ChecklistPoint extends RealmObject {

    public String id;

    public String title;

    public String hint;

    public Boolean isImportant;

    public Boolean isVisible;
}
