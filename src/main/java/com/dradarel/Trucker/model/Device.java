/*
 * Realm-stored vehicle; DataHolder splits trucks from trailers by is_trailer and finds the
 * selected one by identifier.
 */
package com.dradarel.Trucker.model;

import io.realm.RealmObject;

public class Device extends RealmObject {

    public int id;

    public String identifier;

    public int type;

    public String name;

    public boolean is_trailer;

    public String serialNumber;

    public String icon_url;

    public String driverName;

    public int is_active;

}
