/*
 * Checks what DataHolder reads back from the default Realm after the tests write Device and
 * DepartureChecklistEntry objects into it directly through store. The tests cover the device and
 * trailer lists, split by is_trailer. They also cover name searches, lookup of the selected device
 * by identifier, checklist lookup by device and sent flag, and deleting everything. The helpers
 * device and entry build fixtures, and names turns a result into a list of names that can be
 * compared.
 */
package com.dradarel.Trucker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.DepartureChecklistEntry;
import com.dradarel.Trucker.model.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

/** The rules DataHolder keeps over the stored devices and checklist entries. */
@RunWith(RobolectricTestRunner.class)
public class DataHolderTest {
    /**
     * The tests share one DataHolder and read through it everything that store writes.
     */
    DataHolder dataHolder = DataHolder.getInstance();

    static Device device(String identifier, String name, boolean trailer) {
        Device device = new Device();
        device.identifier = identifier;
        device.name = name;
        device.is_trailer = trailer;
        return device;
    }

    static DepartureChecklistEntry entry(String id, String deviceId, boolean sent) {
        DepartureChecklistEntry entry = new DepartureChecklistEntry();
        entry.id = id;
        entry.deviceId = deviceId;
        entry.isSent = sent;
        return entry;
    }

    /**
     * The raw List cast lets one helper take both model types. copyToRealmOrUpdate inserts each
     * object or overwrites the one with the same primary key, and it must run inside the open
     * transaction. The instance is closed after the commit.
     */
    static void store(List<?> objects) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate((List) objects);
        realm.commitTransaction();
        realm.close();
    }

    static List<String> names(List<Device> devices) {
        List<String> names = new ArrayList<>();
        for (Device device : devices) names.add(device.name);
        return names;
    }

    @Test
    public void devicesAndTrailersAreKeptApartAndSearchedByName() {
        store(Arrays.asList(device("TRK-1", "Truck 7", false), device("TRL-1", "Trailer A", true),
                device("TRK-2", "Van 3", false), device("TRL-2", "Flat trailer", true)));
        // Only the two non-trailers come back, in the order they were stored.
        assertEquals(Arrays.asList("Truck 7", "Van 3"), names(dataHolder.getDeviceList()));
        assertEquals(Arrays.asList("Trailer A", "Flat trailer"), names(dataHolder.getTrailerList()));
        // This search keeps case. "Van" finds "Van 3" but "van" finds nothing, and "Trailer" finds
        // "Trailer A" but not "Flat trailer".
        assertEquals(Arrays.asList("Van 3"), names(dataHolder.getDeviceListForName("Van")));
        assertTrue(dataHolder.getDeviceListForName("van").isEmpty());
        assertEquals(Arrays.asList("Trailer A"), names(dataHolder.getTrailerListForName("Trailer")));
        // The Fraze search ignores case, so "TRAILER" finds both trailers.
        assertEquals(Arrays.asList("Trailer A", "Flat trailer"), names(dataHolder.getTrailerListWithFraze("TRAILER")));

        // the copied list is detached: editing it leaves the store as it was
        dataHolder.getDeviceList().get(0).name = "changed";
        assertEquals("Truck 7", dataHolder.getDeviceList().get(0).name);
    }

    @Test
    public void selectedDeviceIsFoundByIdentifier() {
        store(Arrays.asList(device("TRK-1", "Truck 7", false), device("TRK-2", "Van 3", false)));
        // With nothing selected, and again for an identifier with no stored device, the result is
        // null.
        assertNull(dataHolder.getSelectedDevice());
        dataHolder.setSelectedDeviceId("TRK-2");
        assertEquals("Van 3", dataHolder.getSelectedDevice().name);
        dataHolder.setSelectedDeviceId("TRK-9");
        assertNull(dataHolder.getSelectedDevice());
    }

    @Test
    public void onlyAnUnsentChecklistEntryCountsAndDeleteAllEmpties() {
        store(Arrays.asList(entry("e1", "TRK-1", true), entry("e2", "TRK-1", false), entry("e3", "TRK-2", true)));
        dataHolder.setSelectedDeviceId("TRK-1");
        // For TRK-1, e1 is sent and e2 is not, so only e2 is returned. TRK-2 has only the sent e3,
        // so its lookup gives null.
        assertEquals("e2", dataHolder.getDepartureChecklistEntry().id);
        assertNull(dataHolder.getDepartureChecklistEntryForDevice("TRK-2"));

        store(Arrays.asList(device("TRK-1", "Truck 7", false)));
        // The delete clears the stored device as well as every checklist entry, so both later
        // reads come back empty.
        dataHolder.deleteAllRealmObjects();
        assertTrue(dataHolder.getDeviceList().isEmpty());
        assertNull(dataHolder.getDepartureChecklistEntryForDevice("TRK-2"));
    }
}
