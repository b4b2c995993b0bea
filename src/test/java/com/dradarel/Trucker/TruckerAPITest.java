/*
 * Drives TruckerAPI against a fresh BackendServer for each test, using TestBackend.call, which
 * idles the main looper until each callback has run. The tests cover wrong credentials and calls
 * without a session. They check that a mission status change shows up on later fetches of the
 * mission and the mission list. They also check the parsing of nested checklist and device-info
 * answers, including a device without info. Within a test the order of calls matters, since the
 * server keeps sessions, chosen devices and statuses between calls.
 */
package com.dradarel.Trucker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradarel.Trucker.model.ChecklistBox;
import com.dradarel.Trucker.model.DeviceInfo;
import com.dradarel.Trucker.model.Mission;
import com.dradarel.Trucker.model.User;
import com.dradarel.Trucker.network.TruckerAPI;
import com.dradarel.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The backend client against the stand-in: credentials, session, changes seen on later fetches. */
@RunWith(RobolectricTestRunner.class)
public class TruckerAPITest {
    BackendServer backend;
    TruckerAPI api = TruckerAPI.getInstance();

    @Before
    public void setUp() {
        // Each test starts its own server on a new port and repoints NetworkClient, so no server
        // state carries over from another test.
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void wrongCredentialsAndCallsWithoutSessionFail() {
        TestBackend.Answer<Boolean> login = TestBackend.call(cb -> api.login(TestBackend.USER, "wrong", cb));
        // A rejected login leaves no session, so the user-info and mission-list calls after it
        // must fail, and the user value stays null.
        assertFalse(login.success);
        TestBackend.Answer<User> user = TestBackend.call(api::getUserInfo);
        assertFalse(user.success);
        assertNull(user.value);
        assertFalse(TestBackend.<List<Mission>>call(cb -> api.getMissionList("TRK-002", cb)).success);

        login = TestBackend.call(cb -> api.login(TestBackend.USER, TestBackend.PASSWORD, cb));
        assertTrue(login.success);
        // The login value is the RoadHero flag, not the outcome: marco signs in successfully but
        // is not a RoadHero user.
        assertFalse(login.value);
        user = TestBackend.call(api::getUserInfo);
        assertEquals("marco", user.value.username);
        assertEquals("de", user.value.languageCode);
    }

    @Test
    public void missionStatusChangeIsSeenOnNextFetch() {
        TestBackend.signIn(TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        Mission mission = TestBackend.<Mission>call(cb -> api.getMission("1", cb)).value;
        // In the seed, mission 1 starts at status 2 and its first attachment is a PDF.
        assertEquals("2", mission.task_status_id);
        assertEquals("application/pdf", mission.attachment_list.get(0).mime);

        assertTrue(TestBackend.call(cb -> api.postUpdateMissionStatus(mission.task_id, "4", cb)).success);

        assertEquals("4", TestBackend.<Mission>call(cb -> api.getMission("1", cb)).value.task_status_id);
        List<Mission> missions = TestBackend.<List<Mission>>call(cb -> api.getMissionList("TRK-001", cb)).value;
        // The mission list for TRK-001 must show the same change, since it is built from the same
        // stored mission.
        assertEquals("4", missions.get(0).task_status_id);
    }

    @Test
    public void answersFillNestedModels() {
        TestBackend.signIn(TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        List<ChecklistBox> boxes = TestBackend.<List<ChecklistBox>>call(api::getChecklistBoxList).value;
        // The path is first box, first group, second section; the next line checks that the second
        // group is marked for the trailer.
        assertEquals("Rear axle", boxes.get(0).groupList.get(0).sectionList.get(1).title);
        assertTrue(boxes.get(0).groupList.get(1).isForTrailer);

        // device info belongs to the device chosen on the backend; one device has none
        TestBackend.selectDevice("TRK-001");
        // getRDLDriverData takes no device argument, so its answer follows whichever device
        // selectDevice chose last on the backend.
        DeviceInfo info = TestBackend.<DeviceInfo>call(api::getRDLDriverData).value;
        assertEquals("Fuel", info.categoryList.get(0).sections.get(1).items.get(0).KeyText);
        TestBackend.selectDevice("TRK-002");
        // TRK-002 has no device-info entry, so the parsed value must be null rather than an empty
        // model.
        assertNull(TestBackend.<DeviceInfo>call(api::getRDLDriverData).value);
    }
}
