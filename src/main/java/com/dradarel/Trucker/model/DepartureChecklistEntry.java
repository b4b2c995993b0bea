/*
 * Realm-stored departure checklist for one device and trailer, keyed by id. The constructor starts
 * both lists empty, and an entry with isSent set is no longer returned by DataHolder as pending.
 */
package com.dradarel.Trucker.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DepartureChecklistEntry extends RealmObject {

    @PrimaryKey
    public String id;

    public String accountId;

    public String userId;

    public String deviceId;

    public String trailerId;

    public boolean isSent;

    public RealmList<DepartureChecklistEntryPoint> damageList;

    public RealmList<ChecklistBox> okChecklistBoxList;

    public DepartureChecklistEntry() {
        damageList = new RealmList<>();
        okChecklistBoxList = new RealmList<>();
    }
}
