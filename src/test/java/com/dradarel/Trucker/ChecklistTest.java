/*
 * Robolectric UI tests that drive MainActivity's departure checklist screens against a local test
 * backend. Each test starts the backend, clears Realm, signs in, selects TRK-001 and builds the
 * activity. It then taps through fragments and checks labels, counters, stored Realm data and the
 * reports the backend recorded. Work posted to the main thread, network callbacks included, runs
 * only when a test idles the main looper. For that reason each step is followed by idle() or
 * TestBackend.idleUntil, and the helpers look only at resumed fragments and laid-out rows.
 */
package com.dradarel.Trucker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dradarel.Trucker.Fragment.AddDamageFragment;
import com.dradarel.Trucker.Fragment.ChecklistGroupDetailsFragment;
import com.dradarel.Trucker.Fragment.ChecklistMainFragment;
import com.dradarel.Trucker.Fragment.SaveChecklistFragment;
import com.dradarel.Trucker.Fragment.SelectTrailerFragment;
import com.dradarel.Trucker.Fragment.TabFragment;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.Utils.Utils;
import com.dradarel.Trucker.model.ChecklistBox;
import com.dradarel.Trucker.model.ChecklistGroup;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.DepartureChecklistEntry;
import com.dradarel.Trucker.model.DepartureChecklistEntryPoint;
import com.dradarel.backend.BackendServer;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import io.realm.Realm;

/** The departure checklist of a RoadHero user on truck TRK-001 (boxes Tyres and Lights). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChecklistTest {
    /**
     * A new backend is started for each test and stopped in tearDown. Its state() is the JSON
     * where it records what it receives, such as checklistReports.
     */
    BackendServer backend;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Realm is cleared before sign-in so that no checklist entry or damage from an earlier
        // test is loaded.
        DataHolder.getInstance().deleteAllRealmObjects();
        TestBackend.signIn(TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        TestBackend.selectDevice("TRK-001");
        // Granted up front so that the photo steps reach the camera intent without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so showFragment works at
        // once.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs queued main-thread work while the backend is still up.
        idle();
        backend.stop();
    }

    @Test
    public void checklistWithoutTrailerIsSentOnce() throws Exception {
        View trailers = show(new SelectTrailerFragment());
        // Waiting for the two trailer rows makes sure the list request has finished before
        // continuing.
        TestBackend.idleUntil(() -> list(trailers, R.id.select_trailer_recycler_view).getAdapter().getItemCount() == 2);
        // Continuing with no trailer picked, so the report later carries an empty trailerId.
        click(trailers, R.id.select_trailer_continue_button);

        View main = view(ChecklistMainFragment.class);
        // Row 1 is marked OK and row 0 not OK. The not-OK click opens the group details screen.
        click(row(main, R.id.checklistRecyclerView, 1), R.id.section_default_ok_but);
        click(row(main, R.id.checklistRecyclerView, 0), R.id.section_default_nok_but);
        View group = view(ChecklistGroupDetailsFragment.class);
        ViewGroup parts = partImages(group);
        // A touch near the top middle of the part images picks a part, whose points are then
        // listed. Its second point is "Tread".
        touch(parts, parts.getWidth() / 2, 5);
        assertEquals("Tread", text(row(group, R.id.checklist_point_recycler_view, 1), R.id.checklist_point_title));
        // Clicking the first point opens the damage form for that point.
        row(group, R.id.checklist_point_recycler_view, 0).performClick();

        View damage = view(AddDamageFragment.class);
        assertEquals("Tyre pressure", text(damage, R.id.damage_title));
        ((TextView) damage.findViewById(R.id.damage_edittext)).setText("Cut in the tread");
        // A cancelled camera adds no photo.
        click(row(damage, R.id.damage_photos_recycler_view, 0), R.id.gridview_photo_item_but);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        // A count of 1 means no photo was added. It becomes 2 once the camera returns one.
        assertEquals(1, list(damage, R.id.damage_photos_recycler_view).getAdapter().getItemCount());
        click(row(damage, R.id.damage_photos_recycler_view, 0), R.id.gridview_photo_item_but);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The activity passed the camera an output uri. The test writes the JPEG itself to the app
        // media file named by that uri's last segment, then reports RESULT_OK.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(Utils.getAppMediaFilePathWithFilename(output.getLastPathSegment()));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(2, list(damage, R.id.damage_photos_recycler_view).getAdapter().getItemCount());
        click(damage, R.id.damage_save_button);

        main = view(ChecklistMainFragment.class);
        // One OK box and one not-OK box, with both of the two boxes checked.
        assertCounters(main, "1", "1", "2/2");
        assertEquals("Tyre pressure", text(row(main, R.id.checklistRecyclerView, 0), R.id.rv_damage_item_title));
        // Row 2 is the footer row that holds the continue button.
        click(row(main, R.id.checklistRecyclerView, 2), R.id.fragment_checklist_continue_button);

        View save = view(SaveChecklistFragment.class);
        assertEquals("1", text(save, R.id.okNumberLabel));
        assertEquals("1", text(save, R.id.nOkNumberLabel));
        ((TextView) save.findViewById(R.id.save_checklist_note_etxt)).setText("Ready to go");
        View send = save.findViewById(R.id.save_checklist_send_report_button);
        send.performClick();
        // The array is fetched once and polled, which relies on the backend appending to this same
        // array when the report arrives.
        JsonArray reports = backend.state().getAsJsonArray("checklistReports");
        TestBackend.idleUntil(() -> reports.size() == 1);
        idle();

        JsonObject report = reports.get(0).getAsJsonObject().getAsJsonObject("report");
        assertEquals("Ready to go", report.get("note").getAsString());
        assertEquals("TRK-001", report.get("deviceId").getAsString());
        // No trailer was picked, so the id is sent as an empty string rather than left out.
        assertEquals("", report.get("trailerId").getAsString());
        // damageList is a JSON string of an array whose items are themselves JSON strings, so each
        // level is parsed separately.
        JsonArray damages = JsonParser.parseString(report.get("damageList").getAsString()).getAsJsonArray();
        assertEquals(1, damages.size());
        JsonObject sent = JsonParser.parseString(damages.get(0).getAsString()).getAsJsonObject();
        // Joined into one string: the note, then box, group, section and point ids all 1, and
        // isForTrailer 0 for a truck damage.
        assertEquals("Cut in the tread|1|1|1|1|0", sent.get("note").getAsString() + "|" + sent.get("boxId").getAsString()
                + "|" + sent.get("groupId").getAsString() + "|" + sent.get("sectionId").getAsString()
                + "|" + sent.get("pointId").getAsString() + "|" + sent.get("isForTrailer").getAsString());
        // Photo 1 holds the camera JPEG as base64, well over 100 characters. The unused second
        // slot is sent as an empty string.
        assertTrue(sent.get("base64StringPhoto1").getAsString().length() > 100);
        assertEquals("", sent.get("base64StringPhoto2").getAsString());
        // After sending, the send button's background carries a color filter.
        assertNotNull(send.getBackground().getColorFilter());
        // After a successful send, no checklist entry is stored any more.
        assertNull(DataHolder.getInstance().getDepartureChecklistEntry());
    }

    @Test
    public void damagedBoxCountsOnceUntilItsLastDamageIsDeleted() {
        // Builds an entry directly in Realm with two damages on box 1, group 1, and no section or
        // point.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        DepartureChecklistEntry entry = realm.createObject(DepartureChecklistEntry.class, "entry");
        entry.deviceId = "TRK-001";
        for (String note : new String[]{"dent", "scratch"}) {
            DepartureChecklistEntryPoint damage = new DepartureChecklistEntryPoint();
            damage.boxId = "1";
            damage.groupId = "1";
            damage.note = note;
            entry.damageList.add(damage);
        }
        realm.commitTransaction();

        View main = show(new ChecklistMainFragment());
        // Two damages on one box still count as a single not-OK box, so 1 of the 2 boxes is
        // checked.
        assertCounters(main, "0", "1", "1/2");
        assertEquals(2, list(row(main, R.id.checklistRecyclerView, 0), R.id.section_nok_recycler_view).getAdapter().getItemCount());
        // With no point set, the damage row shows its group's title.
        assertEquals("Truck", text(row(main, R.id.checklistRecyclerView, 0), R.id.rv_damage_item_title));
        click(row(main, R.id.checklistRecyclerView, 1), R.id.section_default_ok_but);
        // Marking the other box OK gives one of each kind, and 2/2 checked.
        assertCounters(main, "1", "1", "2/2");

        click(row(main, R.id.checklistRecyclerView, 0), R.id.rv_damage_item_delete_button);
        // Deleting one of the two damages leaves the box not OK and the counters unchanged.
        assertCounters(main, "1", "1", "2/2");
        click(row(main, R.id.checklistRecyclerView, 0), R.id.rv_damage_item_delete_button);
        // Deleting the last damage clears the box: 0 not OK, and only the OK box is still checked.
        assertCounters(main, "1", "0", "1/2");
        // The row shows its OK and not-OK buttons again instead of the damage list.
        assertNotNull(row(main, R.id.checklistRecyclerView, 0).findViewById(R.id.section_default_nok_but));
        assertEquals(0, DataHolder.getInstance().getDepartureChecklistEntry().damageList.size());
    }

    @Test
    public void allOkMarksEveryBoxAtOnce() {
        View main = show(new ChecklistMainFragment());
        // Before any box is marked, the footer button reads AllOK.
        View allOk = row(main, R.id.checklistRecyclerView, 2).findViewById(R.id.fragment_checklist_continue_button);
        assertEquals(LocalizationManager.getInstance().getString(Localization.AllOK), ((TextView) allOk).getText().toString());
        // One tap marks both boxes OK and goes straight to the save screen.
        allOk.performClick();

        View save = view(SaveChecklistFragment.class);
        assertEquals("2", text(save, R.id.okNumberLabel));
        assertEquals("0", text(save, R.id.nOkNumberLabel));
    }

    @Test
    public void trailerGroupsOnlyWithATrailer() {
        View trailers = show(new SelectTrailerFragment());
        TestBackend.idleUntil(() -> list(trailers, R.id.select_trailer_recycler_view).getAdapter().getItemCount() == 2);
        // The switch is turned on, then row 0 is picked. Continuing stores TRL-101 as the selected
        // trailer.
        click(trailers, R.id.select_trailer_switch);
        row(trailers, R.id.select_trailer_recycler_view, 0).performClick();
        click(trailers, R.id.select_trailer_continue_button);
        assertEquals("TRL-101", DataHolder.getInstance().getSelectedTrailerId());

        click(row(view(ChecklistMainFragment.class), R.id.checklistRecyclerView, 0), R.id.section_default_nok_but);
        // With a trailer selected, the not-OK box opens a tab screen with a Truck tab and a
        // Trailer tab.
        TabLayout tabs = view(TabFragment.class).findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Truck", tabs.getTabAt(0).getText().toString());
        assertEquals("Trailer", tabs.getTabAt(1).getText().toString());

        // After the trailer is cleared and the screen goes back to the main list, the same click
        // opens the Truck group directly instead of tabs.
        DataHolder.getInstance().setSelectedTrailerId(null);
        activity.getSupportFragmentManager().popBackStack();
        click(row(view(ChecklistMainFragment.class), R.id.checklistRecyclerView, 0), R.id.section_default_nok_but);
        assertEquals("Truck", fragment(ChecklistGroupDetailsFragment.class).checklistGroup.title);
    }

    @Test
    public void theTouchedPartIsTheFirstOpaqueOne() {
        View main = show(new ChecklistMainFragment());
        click(row(main, R.id.checklistRecyclerView, 0), R.id.section_default_nok_but);
        ViewGroup parts = partImages(view(ChecklistGroupDetailsFragment.class));
        // front axle transparent at the touch, rear axle opaque
        for (int i = 1; i <= 2; i++) {
            ImageView part = (ImageView) parts.getChildAt(i);
            // Glide is cleared first so that a pending load cannot replace the test bitmap.
            Glide.with(activity).clear(part);
            Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            // Child 0 is the background, and children 1 and 2 are the parts, 24x24 each.
            bitmap.eraseColor(i == 1 ? Color.TRANSPARENT : Color.BLUE);
            part.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        }
        idle();
        touch(parts, 30, 30);
        // x 30 lies far left of the centered bitmaps, so no part is hit and the issues container
        // stays hidden.
        assertEquals(View.GONE, view(ChecklistGroupDetailsFragment.class).findViewById(R.id.group_section_issues_container).getVisibility());
        // The bitmaps are drawn unscaled in the middle of the full-width views.
        touch(parts, parts.getWidth() / 2, 5);
        // At the top middle, the front axle is transparent, so the opaque rear axle is chosen and
        // its first point is "Twin tyres".
        assertEquals("Twin tyres", text(row(view(ChecklistGroupDetailsFragment.class), R.id.checklist_point_recycler_view, 0), R.id.checklist_point_title));
    }

    @Test
    public void drawerOverTheChecklistShowsANewSelectTrailerScreen() {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Opening the checklist from the drawer shows a trailer screen. After continuing, the main
        // checklist is on screen.
        navigation.getMenu().performIdentifierAction(R.id.nav_departure_checklist, 0);
        View trailers = view(SelectTrailerFragment.class);
        TestBackend.idleUntil(() -> list(trailers, R.id.select_trailer_recycler_view).getAdapter().getItemCount() == 2);
        click(trailers, R.id.select_trailer_continue_button);
        view(ChecklistMainFragment.class);

        // The backend answers only once the screens have changed.
        synchronized (backend.state()) {
            navigation.getMenu().performIdentifierAction(R.id.nav_departure_checklist, 0);
            idle();
        }
        // The resumed trailer screen found here must be the newly created one.
        SelectTrailerFragment shown = fragment(SelectTrailerFragment.class);
        TestBackend.idleUntil(() -> list(shown.requireView(), R.id.select_trailer_recycler_view).getAdapter().getItemCount() == 2);
        // The drawer replaced the screens rather than stacking them: the back stack is empty and
        // the new fragment fills main_content.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(shown, activity.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }

    @Test
    public void aSearchDropsThePickedTrailerAndAScanWithOneMatchKeepsIt() {
        View trailers = show(new SelectTrailerFragment());
        TestBackend.idleUntil(() -> list(trailers, R.id.select_trailer_recycler_view).getAdapter().getItemCount() == 2);
        click(trailers, R.id.select_trailer_switch);
        // Row 1 is picked before searching.
        row(trailers, R.id.select_trailer_recycler_view, 1).performClick();
        ((SearchView) trailers.findViewById(R.id.search_view)).setQuery("Trailer A", false);
        // Filtering to "Trailer A" leaves one row and hides the picked trailer.
        assertEquals(1, list(trailers, R.id.select_trailer_recycler_view).getAdapter().getItemCount());
        // The button is no longer clickable, but performClick still runs its listener, which
        // continues with no trailer.
        assertFalse(trailers.findViewById(R.id.select_trailer_continue_button).isClickable());
        click(trailers, R.id.select_trailer_continue_button);
        view(ChecklistMainFragment.class);
        // The dropped pick is stored as an empty string, not null.
        assertEquals("", DataHolder.getInstance().getSelectedTrailerId());

        activity.getSupportFragmentManager().popBackStack();
        click(view(SelectTrailerFragment.class), R.id.scanCodeButton);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // A scanned code matching exactly one trailer, "Trailer B", selects TRL-102 and moves on
        // to the checklist without another tap.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "Trailer B"));
        view(ChecklistMainFragment.class);
        assertEquals("TRL-102", DataHolder.getInstance().getSelectedTrailerId());
    }

    @Test
    public void editingADamageDropsDeletedPhotosAndReturnsToTheChecklist() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        DepartureChecklistEntry entry = realm.createObject(DepartureChecklistEntry.class, "entry");
        entry.deviceId = "TRK-001";
        DepartureChecklistEntryPoint damage = new DepartureChecklistEntryPoint();
        damage.boxId = "1";
        damage.groupId = "1";
        damage.isForTrailer = false;
        damage.note = "dent";
        // Three temporary JPEGs fill the damage's three photo slots.
        damage.photoPath1 = writePhoto(File.createTempFile("photo1", ".jpg"));
        damage.photoPath2 = writePhoto(File.createTempFile("photo2", ".jpg"));
        damage.photoPath3 = writePhoto(File.createTempFile("photo3", ".jpg"));
        entry.damageList.add(damage);
        realm.commitTransaction();

        View main = show(new ChecklistMainFragment());
        // Clicking the damage inside the not-OK box reopens it in the damage form for editing.
        list(row(main, R.id.checklistRecyclerView, 0), R.id.section_nok_recycler_view).getChildAt(0).performClick();
        View edit = view(AddDamageFragment.class);
        // Grid item 2 is the third photo. Deleting it in its preview dialog leaves slot 3 empty in
        // the report, while slot 2 keeps its image.
        click(row(edit, R.id.damage_photos_recycler_view, 2), R.id.gridview_photo_item_but);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_preview_image_delete_button).performClick();
        idle();
        // Saving the edit returns to the main checklist.
        click(edit, R.id.damage_save_button);

        main = view(ChecklistMainFragment.class);
        click(row(main, R.id.checklistRecyclerView, 2), R.id.fragment_checklist_continue_button);
        view(SaveChecklistFragment.class).findViewById(R.id.save_checklist_send_report_button).performClick();
        JsonArray reports = backend.state().getAsJsonArray("checklistReports");
        TestBackend.idleUntil(() -> reports.size() == 1);
        JsonArray damages = JsonParser.parseString(reports.get(0).getAsJsonObject().getAsJsonObject("report").get("damageList").getAsString()).getAsJsonArray();
        JsonObject sent = JsonParser.parseString(damages.get(0).getAsString()).getAsJsonObject();
        assertTrue(sent.get("base64StringPhoto2").getAsString().length() > 100);
        assertEquals("", sent.get("base64StringPhoto3").getAsString());
    }

    @Test
    public void aGroupWithoutImageOpensItsFirstSectionOnceEvenWhenItLinksAGroup() {
        ChecklistBox tyres = Realm.getDefaultInstance().where(ChecklistBox.class).equalTo("id", "1").findFirst();
        ChecklistGroup truck = tyres.groupList.get(0);
        // With no background image, the group shows no part picture and opens its first section
        // directly.
        truck.backgroundImageUrl = null;
        // a section naming a group the box does not have lists its own points
        truck.sectionList.get(0).groupId = "99";
        View main = show(new ChecklistMainFragment());
        click(row(main, R.id.checklistRecyclerView, 0), R.id.section_default_nok_but);
        // "Tyre pressure" is the first point of the Truck group's own first section.
        assertEquals("Tyre pressure", text(row(view(ChecklistGroupDetailsFragment.class), R.id.checklist_point_recycler_view, 0), R.id.checklist_point_title));

        // a first section linking a nested group opens it, and back leads back through the group
        activity.getSupportFragmentManager().popBackStack();
        truck.sectionList.get(0).groupId = "2";
        // Group 2 is the Trailer group. Marking it nested makes the linked first section open it.
        tyres.groupList.get(1).isNested = true;
        click(row(view(ChecklistMainFragment.class), R.id.checklistRecyclerView, 0), R.id.section_default_nok_but);
        assertEquals("Trailer", fragment(ChecklistGroupDetailsFragment.class).checklistGroup.title);
        activity.getSupportFragmentManager().popBackStack();
        // Back from the nested group shows the Truck group again, and one more back reaches the
        // main list.
        assertEquals("Truck", fragment(ChecklistGroupDetailsFragment.class).checklistGroup.title);
        activity.getSupportFragmentManager().popBackStack();
        view(ChecklistMainFragment.class);
    }

    @Test
    public void choosingAnotherDeviceOverTheReportSendsNothing() {
        View main = show(new ChecklistMainFragment());
        click(row(main, R.id.checklistRecyclerView, 2), R.id.fragment_checklist_continue_button);
        View save = view(SaveChecklistFragment.class);
        // The selected device changes while the save screen is open.
        TestBackend.selectDevice("TRK-002");
        click(save, R.id.save_checklist_send_report_button);
        // No report reaches the backend, and the progress bar is hidden again.
        assertEquals(0, backend.state().getAsJsonArray("checklistReports").size());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void leavingTheTrailerScreenBeforeItsListArrives() {
        // No trailer is stored before the screen opens.
        DataHolder.getInstance().setSelectedTrailerId(null);
        // The backend is held until the screen has already been popped, so the trailer list
        // arrives after the fragment has left.
        synchronized (backend.state()) {
            show(new SelectTrailerFragment());
            activity.getSupportFragmentManager().popBackStack();
            idle();
        }
        // Even so, the first trailer, TRL-101, ends up as the selected trailer.
        TestBackend.idleUntil(() -> "TRL-101".equals(DataHolder.getInstance().getSelectedTrailerId()));
        idle();
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    /**
     * Writes a 16x16 red JPEG at quality 90 and returns the path, which can be stored in a photo
     * slot.
     */
    private static String writePhoto(File file) throws Exception {
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private void idle() {
        // Runs main-looper work due within the next 100 ms, including posted callbacks and short
        // delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View show(Fragment fragment) {
        activity.showFragment(fragment);
        // Returns the root view of the fragment once it is resumed.
        return view(fragment.getClass());
    }

    /**
     * Idles first, then returns the first resumed fragment of that type. A fragment left in the
     * back stack is not resumed, so the one on screen is found. Throws when no such fragment is
     * shown.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private View view(Class<? extends Fragment> type) {
        return fragment(type).requireView();
    }

    private RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    private View row(View root, int listId, int position) {
        idle();
        // Idles so that the list has laid out its rows. A position that is not laid out gives a
        // null holder.
        return list(root, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void assertCounters(View main, String ok, String nOk, String checked) {
        idle();
        assertEquals(ok, text(main, R.id.okNumberLabel));
        assertEquals(nOk, text(main, R.id.nOkNumberLabel));
        // The counter label has its own text before the number, so only the ending " 2/2" or
        // similar is compared.
        assertTrue(text(main, R.id.checklistCounterLabel).endsWith(" " + checked));
    }

    /** The container of the part images, once the background and every part image are loaded. */
    private ViewGroup partImages(View group) {
        // Waits until every child has a drawable. The child count is checked last so that an empty
        // container does not pass.
        ViewGroup parts = group.findViewById(R.id.group_section_image_list_container);
        TestBackend.idleUntil(() -> {
            for (int i = 0; i < parts.getChildCount(); i++) {
                if (((ImageView) parts.getChildAt(i)).getDrawable() == null) return false;
            }
            return parts.getChildCount() == 3;
        });
        return parts;
    }

    private void touch(View parts, int x, int y) {
        // Only a DOWN event is sent, with down and event time 0. The tests rely on the view
        // reacting to that event alone.
        parts.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
    }
}
