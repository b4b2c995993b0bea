/*
 * Robolectric tests drive the login, main and device-list activities against a backend that each
 * test starts for itself, and check screens, dialogs, stored preferences and the singletons'
 * state. JUnit makes a new instance for every test, so the field initializer gives each test a
 * fresh BackendServer, and tearDown stops it afterwards. Helpers launch the login activity with
 * the package's launcher intent, type credentials and idle the main looper, read the text of the
 * latest showing alert, and read which device the backend recorded. Tests that start on the main
 * or device screens sign in through TestBackend.signIn instead of the login form.
 */
package com.dradarel.Trucker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dradarel.Trucker.Fragment.PositionDetailsFragment;
import com.dradarel.Trucker.Fragment.SelectTrailerFragment;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.LoginSession;
import com.dradarel.backend.BackendServer;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

/** App start, sign in, main screen, choosing a device. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * Set up in a field initializer, so every test gets its own server, and tearDown stops it
     * after that test.
     */
    BackendServer backend = TestBackend.start();
    /**
     * The Robolectric application; the first test expects it to be a TruckerApplication.
     */
    Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        backend.stop();
    }

    LoginActivity launch() {
        // The activity gets the launcher intent the app receives on a normal start, and setup()
        // takes it through create, start and resume.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    static String alert() {
        // Returns null when no dialog was shown or the latest one has been dismissed, so a test
        // can assert that no alert appeared. The cast expects the latest dialog to be an
        // AlertDialog with the standard message view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    void signInWith(LoginActivity activity, String login, String password) {
        activity.loginETxt.setText(login);
        activity.passwordETxt.setText(password);
        activity.signInButton.performClick();
        // Idling runs only the work already queued on the main looper. Results that arrive later
        // are waited for by the callers with TestBackend.idleUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean sessionStarted() {
        // Only the presence of the session cookie key is checked, not its value, as the sign that
        // a sign-in went through.
        return PreferenceManager.getDefaultSharedPreferences(context).contains("SESSION_COOKIE_KEY");
    }

    @Test
    public void appStartShowsTheLoginScreen() {
        LoginActivity activity = launch();
        assertTrue(context instanceof TruckerApplication);
        assertEquals("en", com.dradarel.Trucker.Localization.LocalizationManager.getInstance().isoLanguageCode);
        // Before any sign-in, the default Realm holds no Device rows.
        assertTrue(Realm.getDefaultInstance().where(com.dradarel.Trucker.model.Device.class).findAll().isEmpty());
        assertEquals("Login", activity.signInButton.getText().toString());
        assertTrue(activity.loginForm.isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h700dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLoginColourFillsATallScreen() {
        // The 360x700dp window drawn in native graphics mode gives real pixels. The pixel two in
        // from the left and bottom edges must have the login background colour, which shows the
        // colour reaches the bottom of a tall screen.
        View window = launch().getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        assertEquals(context.getResources().getColor(R.color.loginBackgroundColor), screen.getPixel(2, screen.getHeight() - 2));
    }

    @Test
    public void signInWithGoodCredentialsOpensTheMainScreenAndStoresTheDevices() {
        LoginActivity activity = launch();
        signInWith(activity, TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        // The main activity starts only after the backend has answered, so the test waits until a
        // started intent is queued instead of idling once.
        TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // These counts have to match the devices and trailers the test backend serves for the
        // RoadHero user.
        assertEquals(3, DataHolder.getInstance().getDeviceList().size());
        assertEquals(2, DataHolder.getInstance().getTrailerList().size());
        assertFalse(DataHolder.getInstance().getChecklistBoxList().isEmpty());
        assertTrue(LoginSession.getInstance().getLoggedUser().isRoadHeroUser);
        assertEquals("anna", PreferenceManager.getDefaultSharedPreferences(context).getString("LOGIN_KEY", null));
        // the login name is refilled, the password is not kept
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("PASSWORD_KEY"));
        // A second launch must show the stored login name again and leave the password field
        // empty.
        LoginActivity again = launch();
        assertEquals("anna", again.loginETxt.getText().toString());
        assertEquals("", again.passwordETxt.getText().toString());
    }

    @Test
    public void signInRefusalsShowTheirMessageAndStay() {
        LoginActivity activity = launch();
        // An empty login is refused on the form itself: the field gets an error and no dialog
        // opens.
        signInWith(activity, "", TestBackend.PASSWORD);
        assertEquals("Username and password cannot be empty", activity.loginETxt.getError().toString());
        assertNull(alert());

        // The current network info is kept so the connection can be restored after the offline
        // case.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network info, the app sees no connection and must refuse before calling
        // the backend.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        signInWith(activity, TestBackend.USER, TestBackend.PASSWORD);
        assertEquals("No Internet connection, please check WiFi or mobile data settings", alert());
        // Dismissed so that alert() afterwards reports only a dialog that opens later.
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(sessionStarted());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        signInWith(activity, TestBackend.USER, "wrong");
        // A wrong password is refused only after the request, so the test waits for the alert to
        // appear.
        TestBackend.idleUntil(() -> alert() != null);
        assertEquals("Username or password invalid", alert());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(sessionStarted());
    }

    @Test
    public void drawerSwitchesScreensAndLogOutClearsEverything() {
        TestBackend.signIn(TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        // Set before the activity is built, so the drawer's missions title shows the count as
        // "(4)".
        DataHolder.getInstance().setActiveMissionsCounter(4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.drawerLayout.openDrawer(Gravity.START);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        assertEquals("Missions (4)", navigation.getMenu().findItem(R.id.nav_missions).getTitle().toString());
        assertEquals("Missions", activity.getTitle().toString());

        // Parallel arrays: entry i gives a menu item, the fragment class expected in main_content
        // and the expected title. Missions comes last to check switching back to the first screen.
        int[] items = {R.id.nav_messages, R.id.nav_status, R.id.nav_live_tracking, R.id.nav_departure_checklist, R.id.nav_missions};
        Class<?>[] screens = {ThreadListFragment.class, StatusFragment.class, PositionDetailsFragment.class, SelectTrailerFragment.class, MissionListFragment.class};
        String[] titles = {"Messages", "Status", "Live Tracking", "Select Trailer", "Missions"};
        for (int i = 0; i < items.length; i++) {
            navigation.getMenu().performIdentifierAction(items[i], 0);
            // Idling lets the fragment transaction run before main_content is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
            assertEquals(screens[i], shown.getClass());
            assertEquals(titles[i], activity.getTitle().toString());
        }
        // Devices opens its own activity instead of swapping a fragment.
        navigation.getMenu().performIdentifierAction(R.id.nav_devices, 0);
        assertEquals(DeviceListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        navigation.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals("Do you really want to log out?", alert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button is clicked, idling lets the log-out run. It must start the
        // login screen, finish this activity and empty both the logged user and the device list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(LoginSession.getInstance().getLoggedUser());
        assertTrue(DataHolder.getInstance().getDeviceList().isEmpty());
    }

    @Test
    public void chatExtraOpensTheMessagesAtOnce() {
        TestBackend.signIn(TestBackend.USER, TestBackend.PASSWORD);
        // The "chat" value under the "fragment" extra opens the messages screen at once. For this
        // user the departure checklist item must also be hidden.
        Intent intent = new Intent(context, MainActivity.class).putExtra("fragment", "chat");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ThreadListFragment);
        assertFalse(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_departure_checklist).isVisible());
    }

    DeviceListActivity openDeviceList() {
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // The list fills only after the backend replies, so the wait ends when all three devices
        // are bound as child views.
        TestBackend.idleUntil(() -> activity.recyclerView.getChildCount() == 3);
        return activity;
    }

    String chosenDevice() {
        // Reads while holding the lock on the backend's state object. The value under
        // chosenDevices and key "1" is the device code last posted.
        synchronized (backend.state()) {
            return backend.state().getAsJsonObject("chosenDevices").get("1").getAsString();
        }
    }

    @Test
    public void choosingADeviceByTapOrScanPostsIt() {
        TestBackend.signIn(TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        DeviceListActivity activity = openDeviceList();
        RecyclerView list = activity.recyclerView;
        assertEquals("Truck 7", ((TextView) list.getChildAt(0).findViewById(R.id.deviceName)).getText().toString());
        // Tapping the second row picks that device. The activity finishes once the choice is
        // handled, and the backend records TRK-002 with an active mission count of 1.
        list.getChildAt(1).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals("TRK-002", chosenDevice());
        assertEquals(1, DataHolder.getInstance().getActiveMissionCounter());

        // The camera permission is granted first so the scan button can go on to start the
        // scanner.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        DeviceListActivity scanning = openDeviceList();
        scanning.scanCodeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(scanning).getNextStartedActivityForResult().intent;
        // The scanner's reply is faked with SCAN_RESULT "Van 3". The app must resolve it to device
        // TRK-003 and set the mission count to 0.
        shadowOf(scanning).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "Van 3"));
        TestBackend.idleUntil(scanning::isFinishing);
        assertEquals("TRK-003", chosenDevice());
        assertEquals(0, DataHolder.getInstance().getActiveMissionCounter());
    }
}
