/*
 * Lazily created singleton in front of two stores. Default SharedPreferences hold the selected
 * device and trailer ids and the active-mission counter. The default Realm holds devices,
 * checklist boxes and departure checklist entries, and trucks and trailers share the Device table,
 * told apart by is_trailer. Some readers copy results out of Realm and close it, which hands
 * callers detached objects; others return live results from an instance left open, so those
 * results stay bound to that Realm and its thread.
 */
package com.dradarel.Trucker.model;

import android.preference.PreferenceManager;

import com.dradarel.Trucker.TruckerApplication;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class DataHolder {
    /**
     * Changing a key orphans any value already saved under the old key.
     */
    static final String PREFERENCES_SELECTED_DEVICE_ID_KEY = "SELECTED_DEVICE_ID_KEY";
    static final String PREFERENCES_SELECTED_TRAILER_ID_KEY = "SELECTED_TRAILER_ID_KEY";
    static final String PREFERENCES_ACTIVE_MISSION_COUNTER_KEY = "ACTIVE_MISSION_COUNTER_KEY";
    public static DataHolder instance;

    /**
     * The outer test skips the lock once an instance exists; the inner test stops two threads that
     * both saw null from each creating one.
     */
    public static DataHolder getInstance() {

        if (instance == null) {
            synchronized (DataHolder.class) {

                if (instance == null) instance = new DataHolder();
            }
        }

        return instance;
    }

    /**
     * apply writes to disk in the background, but getActiveMissionCounter sees the new value at
     * once.
     */
    public void setActiveMissionsCounter(int counter) {
        PreferenceManager.getDefaultSharedPreferences(TruckerApplication.getAppContext()).edit().putInt(PREFERENCES_ACTIVE_MISSION_COUNTER_KEY, counter).apply();
    }

    /**
     * Returns 0 until a counter has been stored.
     */
    public int getActiveMissionCounter() {
        return PreferenceManager.getDefaultSharedPreferences(TruckerApplication.getAppContext()).getInt(PREFERENCES_ACTIVE_MISSION_COUNTER_KEY, 0);
    }

    private RealmResults<Device> getRealmDeviceList(Realm realm) {
        return realm.where(Device.class).equalTo("is_trailer", false).findAll();
    }

    /**
     * Copies the non-trailer devices into a plain ArrayList, so the list stays usable after the
     * Realm is closed.
     */
    public List<Device> getDeviceList() {
        Realm realm = Realm.getDefaultInstance();
        List<Device> deviceList = new ArrayList<>(realm.copyFromRealm(getRealmDeviceList(realm)));
        realm.close();
        return deviceList;
    }

    /**
     * The Realm stays open so the live results remain readable; the name match is case-sensitive,
     * unlike getTrailerListWithFraze.
     */
    public List<Device> getDeviceListForName(String query) {
        return Realm.getDefaultInstance().where(Device.class).equalTo("is_trailer", false).contains("name", query).findAll();
    }

    public void setSelectedDeviceId(String deviceId) {
        PreferenceManager.getDefaultSharedPreferences(TruckerApplication.getAppContext()).edit().putString(PREFERENCES_SELECTED_DEVICE_ID_KEY, deviceId).apply();
    }

    public String getSelectedDeviceId() {
        return PreferenceManager.getDefaultSharedPreferences(TruckerApplication.getAppContext()).getString(PREFERENCES_SELECTED_DEVICE_ID_KEY, null);
    }

    /**
     * Matches on identifier, not the numeric id. Returns a live object, or null when no id is
     * stored or no device matches.
     */
    public Device getSelectedDevice() {
        String deviceIdentifier = PreferenceManager.getDefaultSharedPreferences(TruckerApplication.getAppContext()).getString(PREFERENCES_SELECTED_DEVICE_ID_KEY, null);
        Realm realm = Realm.getDefaultInstance();
        return deviceIdentifier != null ? realm.where(Device.class).equalTo("identifier", deviceIdentifier).findFirst() : null;
    }

    private RealmResults<Device> getRealmTrailerList(Realm realm) {
        return realm.where(Device.class).equalTo("is_trailer", true).findAll();
    }

    /**
     * Same copy-then-close pattern as getDeviceList, but selecting rows with is_trailer true.
     */
    public List<Device> getTrailerList() {
        Realm realm = Realm.getDefaultInstance();
        List<Device> trailerList = new ArrayList<>(realm.copyFromRealm(getRealmTrailerList(realm)));
        realm.close();
        return trailerList;
    }

    public List<Device> getTrailerListForName(String query) {
        return Realm.getDefaultInstance().where(Device.class).equalTo("is_trailer", true).contains("name", query).findAll();
    }

    /**
     * Case-insensitive variant of getTrailerListForName: for example, "box" matches a trailer
     * named "Big BOX 2".
     */
    public List<Device> getTrailerListWithFraze(String name) {
        return Realm.getDefaultInstance().where(Device.class)
                .equalTo("is_trailer", true)
                .contains("name", name, Case.INSENSITIVE).findAll();
    }

    public void setSelectedTrailerId(String trailerId) {
        PreferenceManager.getDefaultSharedPreferences(TruckerApplication.getAppContext()).edit().putString(PREFERENCES_SELECTED_TRAILER_ID_KEY, trailerId).apply();
    }

    /**
     * Unlike getSelectedDeviceId, this defaults to an empty string rather than null.
     */
    public String getSelectedTrailerId() {
        return PreferenceManager.getDefaultSharedPreferences(TruckerApplication.getAppContext()).getString(PREFERENCES_SELECTED_TRAILER_ID_KEY, "");
    }

    /**
     * Yields null until a device has been selected.
     */
    public DepartureChecklistEntry getDepartureChecklistEntry() {
        return getDepartureChecklistEntryForDevice(getSelectedDeviceId());
    }

    /**
     * Returns the first pending (unsent) entry for the device as a live object, or null.
     */
    public DepartureChecklistEntry getDepartureChecklistEntryForDevice(String deviceIdentifier) {
        Realm realm = Realm.getDefaultInstance();
        return deviceIdentifier != null ? realm.where(DepartureChecklistEntry.class).equalTo("deviceId", deviceIdentifier).equalTo("isSent", false).findFirst() : null;
    }

    /**
     * Copies out of Realm before it is closed, so the list stays readable. findAll never returns
     * null, so the fallback never applies.
     */
    public List<ChecklistBox> getChecklistBoxList() {
        Realm realm = Realm.getDefaultInstance();
        List<ChecklistBox> checklistBoxList = realm.copyFromRealm(realm.where(ChecklistBox.class).findAll());
        realm.close();
        return checklistBoxList != null ? checklistBoxList : new ArrayList<ChecklistBox>();
    }

    /**
     * The box is copied out of Realm before it is closed, so its groups stay readable.
     */
    public ChecklistGroup getGroupForChecklistBoxIdAndGroupId(String checklistBoxId, String groupId) {
        Realm realm = Realm.getDefaultInstance();
        ChecklistBox checklistBox = realm.where(ChecklistBox.class).equalTo("id", checklistBoxId).findFirst();
        if (checklistBox != null) checklistBox = realm.copyFromRealm(checklistBox);
        realm.close();
        // Null when the box is missing or when none of its groups has the given groupId.
        return checklistBox != null ? checklistBox.getGroupByGroupId(groupId) : null;
    }

    /**
     * Realm requires a transaction for writes; deleteAll removes every object of every class.
     */
    public void deleteAllRealmObjects() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
    }

    public void clearSharedPrefs() {
        // commit writes synchronously, and clearing drops the selected ids and the mission counter
        // too.
        PreferenceManager.getDefaultSharedPreferences(TruckerApplication.getAppContext()).edit().clear().commit();
    }
}
