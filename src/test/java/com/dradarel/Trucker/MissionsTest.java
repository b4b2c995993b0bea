/*
 * Tests the mission screens against a BackendServer started per test. The tall screen qualifier
 * lays out every row of these short lists as a child. Some tests use signedIn to open MainActivity
 * with TRK-001 selected, and missionList(activity) waits for the fetched list. Others use
 * missionList(Mission...), which signs in without a device and puts missions straight into
 * MissionListFragment. rows flattens a list into "name, " entries with tour headers in brackets,
 * and row, find, icon and alertMessage pick out views and texts from it. Beyond the list, the
 * tests cover start, pause and complete in the details, the objectives report, and the attachment
 * and photo previews.
 */
package com.dradarel.Trucker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.Mission;
import com.dradarel.Trucker.network.NetworkClient;
import com.dradarel.backend.BackendServer;
import com.google.gson.JsonArray;
import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Mission list, mission details, objectives, attachment preview; tab and tour rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MissionsTest {
    BackendServer backend = TestBackend.start();
    LocalizationManager lm = LocalizationManager.getInstance();

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The rows: "[tour]" for a header, else the mission name. */
    static String rows(RecyclerView list) {
        // Header rows are recognised by having tour_header_name. Other rows give customerNameTxt.
        // Every entry ends with ", ", so a full result also ends with ", ".
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.tour_header_name);
            rows.append(header != null ? "[" + header.getText() + "]"
                    : ((TextView) list.getChildAt(i).findViewById(R.id.customerNameTxt)).getText()).append(", ");
        }
        return rows.toString();
    }

    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The text must equal a whole entry, headers in their brackets included. If none
            // match, an AssertionError lists the rows.
            if (rows(list).split(", ")[i].equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first: the view itself if it matches, otherwise the first match among its
        // children in order, otherwise null.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** What Iconify shows for the icon. */
    static String icon(Icon icon) {
        // Iconify draws an icon as one character, so button texts are compared with that
        // character.
        return String.valueOf(icon.character());
    }

    static String alertMessage() {
        // The latest dialog must have android.R.id.message, as an alert with a message does.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The mission list the main screen opens on, once loaded. */
    RecyclerView missionList(MainActivity activity) {
        // The segmented status group appearing shows that the list fragment's view exists.
        TestBackend.idleUntil(() -> activity.findViewById(R.id.segmentedStatusGroup) != null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestBackend.idleUntil(() -> list.getChildCount() > 0);
        return list;
    }

    MainActivity signedIn() {
        TestBackend.signIn(TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        TestBackend.selectDevice("TRK-001");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void missionListShowsTheTabBySearchWithToursUnderTheirHeaderInTourOrder() {
        MainActivity activity = signedIn();
        RecyclerView list = missionList(activity);
        // The default tab shows the two plain missions, then the North tour header with its three
        // stops. DataHolder then counts 7 active missions.
        assertEquals("Deliver pallets, Pick up crates, [North tour], Tour stop A, Tour stop B, Tour stop extra, ", rows(list));
        assertEquals("Updated", ((TextView) row(list, "Pick up crates").findViewById(R.id.statusTxt)).getText().toString());
        assertEquals(7, DataHolder.getInstance().getActiveMissionCounter());

        SearchView search = activity.findViewById(R.id.searchView1);
        search.setQuery("HARBOUR", false);
        // "HARBOUR" matches one tour stop, and its tour header is kept above it.
        TestBackend.idleUntil(() -> rows(list).equals("[North tour], Tour stop A, "));
        search.setQuery("", false);
        // The query is cleared first so that each tab shows all of its missions.
        activity.findViewById(R.id.startedRadioBtn).performClick();
        TestBackend.idleUntil(() -> rows(list).equals("Fuel station, "));
        activity.findViewById(R.id.closedRadioBtn).performClick();
        TestBackend.idleUntil(() -> rows(list).equals("Return empties, "));
    }

    @Test
    public void startPauseAndCompleteShowTheRefetchedMissionThenTheObjectives() {
        MainActivity activity = signedIn();
        RecyclerView list = missionList(activity);
        row(list, "Deliver pallets").performClick();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.startButton) != null);
        TextView status = activity.findViewById(R.id.statusNameTxt);
        TextView start = activity.findViewById(R.id.startButton);
        View complete = activity.findViewById(R.id.completeButton);
        assertEquals("Submitted", status.getText().toString());
        // Complete stays disabled until the mission has been started.
        assertFalse(complete.isEnabled());

        start.performClick();
        // Each tap posts a status and then shows the mission as fetched again. The start button
        // switches between the pause and play icons.
        TestBackend.idleUntil(() -> status.getText().toString().equals("Started"));
        assertEquals(icon(FontAwesomeIcons.fa_pause), start.getText().toString());
        assertTrue(complete.isEnabled());
        start.performClick();
        TestBackend.idleUntil(() -> status.getText().toString().equals("Paused"));
        assertEquals(icon(FontAwesomeIcons.fa_play), start.getText().toString());
        // The backend stores paused as task_status_id "6", the status the paused tab holds below.
        assertEquals("6", backend.find("missions", "mission_id", "1").get("task_status_id").getAsString());

        complete.performClick();
        TestBackend.idleUntil(() -> status.getText().toString().equals("Closed"));
        assertFalse(start.isEnabled() || complete.isEnabled());
        // Closing disables both buttons and opens the objectives for task 101 as an unsent report,
        // report_key "0".
        Intent objectives = shadowOf(activity).getNextStartedActivity();
        assertEquals(ObjectiveListActivity.class.getName(), objectives.getComponent().getClassName());
        assertEquals("101", objectives.getStringExtra("task_id"));
        assertEquals("0", objectives.getStringExtra("report_key"));
    }

    @Test
    public void leavingTheDetailsBeforeTheRefetchArrivesShowsTheListUntouched() {
        MainActivity activity = signedIn();
        RecyclerView list = missionList(activity);
        row(list, "Deliver pallets").performClick();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.startButton) != null);
        activity.findViewById(R.id.startButton).performClick();
        // Goes back right after the tap, before the status answer or the refetch can arrive.
        activity.onBackPressed();
        // until the status is posted and every answer, the refetch's among them, has run
        TestBackend.idleUntil(() -> "4".equals(backend.find("missions", "mission_id", "1").get("task_status_id").getAsString())
                && NetworkClient.okHttpClient.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        // The list fragment is still shown, so the late refetch did not bring the details back.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MissionListFragment);
    }

    @Test
    public void objectivesReportWithAnEmptyObjectiveIsRefusedAndAFullOneIsSent() throws Exception {
        TestBackend.signIn(TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        // Granting the camera permission up front lets the photo objective start the camera
        // straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObjectiveListActivity.class)
                .putExtra("task_id", "104").putExtra("report_key", "0").putExtra("mission_status_key", "5");
        ObjectiveListActivity activity = Robolectric.buildActivity(ObjectiveListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The four objectives are photo, barcode, signature and text, in that row order.
        TestBackend.idleUntil(() -> list.getChildCount() == 4);

        // photo: the camera writes the picture to the file it was given
        list.getChildAt(0).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // capturedPhotoPath is the file the camera intent was given. An 8x8 PNG is written there
        // before RESULT_OK is returned.
        try (FileOutputStream out = new FileOutputStream(activity.capturedPhotoPath)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // barcode: the ZXing scan answers its text
        list.getChildAt(1).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // SCAN_RESULT carries the scanned text back to the activity.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "PALLET-42"));
        // signature: drawn on the pad of SignatureActivity and saved
        list.getChildAt(2).performClick();
        Intent signIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, signIntent).setup().get();
        // Six events 20 ms apart make one stroke: down, four moves, then up. Each step moves 15 by
        // 9 pixels, so the stroke runs from (10,10) to (85,55).
        long downTime = SystemClock.uptimeMillis();
        for (int i = 0; i < 6; i++) {
            signature.signatureView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10 + i * 15, 10 + i * 9, 0));
        }
        signature.btnSave.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        // The signature's own result intent is handed back as the activity result.
        shadowOf(activity).receiveResult(signIntent, Activity.RESULT_OK, shadowOf(signature).getResultIntent());

        // the text is still empty: refused
        shadowOf(Looper.getMainLooper()).idle();
        activity.submitButton.performClick();
        // With the text objective empty, submit shows ReportNotCompleted and nothing is stored
        // under objectiveReports.
        assertEquals(lm.getString(Localization.ReportNotCompleted), alertMessage());
        assertFalse(backend.state().getAsJsonObject("objectiveReports").has("104"));

        list.getChildAt(3).performClick();
        // The text objective opens an AppCompat dialog, and find locates its EditText.
        androidx.appcompat.app.AlertDialog textDialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(textDialog.getWindow().getDecorView(), EditText.class).setText("All fine");
        textDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The barcode row shows the scanned text, and the signature row shows a check icon.
        assertEquals("PALLET-42", ((TextView) list.getChildAt(1).findViewById(R.id.objectiveValueTxt)).getText().toString());
        assertEquals(icon(FontAwesomeIcons.fa_check), ((TextView) list.getChildAt(2).findViewById(R.id.objectiveValueTxt)).getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        activity.submitButton.performClick();
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonArray report = backend.state().getAsJsonObject("objectiveReports").getAsJsonArray("104");
        // The backend keeps the four answers in row order, so index 3 is the text answer.
        assertEquals(4, report.size());
        assertEquals("All fine", report.get(3).getAsJsonObject().get("value").getAsString());
        assertEquals("1", backend.find("missions", "task_id", "104").get("objective_report_sent").getAsString());

        // the sent report is read-only; its photo opens in ImagePreviewActivity
        ObjectiveListActivity sent = Robolectric.buildActivity(ObjectiveListActivity.class, intent.putExtra("report_key", "1")).setup().get();
        RecyclerView sentList = sent.findViewById(R.id.recyclerView);
        TestBackend.idleUntil(() -> sentList.getChildCount() == 4);
        assertEquals(View.GONE, sent.submitButton.getVisibility());
        // Earlier starts are cleared so that a null next activity proves the tap started nothing.
        shadowOf(sent).clearNextStartedActivities();
        sentList.getChildAt(3).performClick();
        assertNull(shadowOf(sent).getNextStartedActivity());
        sentList.getChildAt(0).performClick();
        Intent preview = shadowOf(sent).getNextStartedActivity();
        assertEquals(backend.url() + "files/objective-104-1.jpg", preview.getStringExtra(ImagePreviewActivity.OBJECTIVE_URL));
        // Android creates the manifest's providers at start; Robolectric only when resolved
        Robolectric.setupContentProvider(PicassoProvider.class);
        ImageView image = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get().findViewById(R.id.imageView);
        // Picasso batches its results for 200 ms of the (paused) clock
        TestBackend.idleUntil(() -> {
            // Each poll advances 50 ms, so four polls cover Picasso's 200 ms batch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return image.getDrawable() != null;
        });
    }

    @Test
    public void imageAttachmentOfAMissionIsShown() {
        MainActivity activity = signedIn();
        RecyclerView list = missionList(activity);
        row(list, "Deliver pallets").performClick();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.attachmentLabelTxt) != null);
        RecyclerView attachments = activity.findViewById(R.id.recyclerView);
        // There are two attachment rows, and the second is an image shown with the fa_file_image_o
        // icon.
        TestBackend.idleUntil(() -> attachments.getChildCount() == 2);
        TextView preview = attachments.getChildAt(1).findViewById(R.id.attachment_preview_button);
        assertEquals(icon(FontAwesomeIcons.fa_file_image_o), preview.getText().toString());
        preview.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The preview is opened by attachment_key "2" and shows a 64 by 48 bitmap.
        assertEquals("2", intent.getStringExtra("attachment_key"));
        ChatAttachmentPreviewActivity previewActivity = Robolectric.buildActivity(ChatAttachmentPreviewActivity.class, intent).setup().get();
        ImageView image = previewActivity.findViewById(R.id.attachmentImageView);
        TestBackend.idleUntil(() -> image.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(64, bitmap.getWidth());
        assertEquals(48, bitmap.getHeight());
    }

    static Mission mission(String name, String status, String tourId, String tourOrder) {
        // The address name defaults to empty, and a tour gets the name "Tour " plus its id, so its
        // header reads "[Tour A]".
        Mission mission = new Mission();
        mission.task_name = name;
        mission.task_address_name = "";
        mission.task_status_id = status;
        mission.tour_id = tourId;
        mission.tour_name = tourId == null ? null : "Tour " + tourId;
        mission.tour_order = tourOrder;
        return mission;
    }

    /** Signed in with no device chosen (nothing fetched), the list shows the given missions. */
    RecyclerView missionList(Mission... missions) {
        TestBackend.signIn(TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.segmentedStatusGroup) != null);
        MissionListFragment fragment = (MissionListFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MissionListFragment).findFirst().get();
        // The fragment's list is replaced directly. The empty query then filters it again for the
        // current tab, and idle lets the adapter bind.
        fragment.missionList = new ArrayList<>(Arrays.asList(missions));
        fragment.onQueryTextChange("");
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void submittedTabHoldsStatusesTwoAndThreeAndEachOtherTabItsOwn() {
        RecyclerView list = missionList(mission("s2", "2", null, null), mission("s3", "3", null, null),
                mission("s4", "4", null, null), mission("s5", "5", null, null), mission("s6", "6", null, null));
        // The submitted tab shows statuses 2 and 3. In turn, started shows 4, paused 6 and closed
        // 5, and submitted shows 2 and 3 again.
        assertEquals("s2, s3, ", rows(list));
        String[] expected = {"s4, ", "s6, ", "s5, ", "s2, s3, "};
        int[] tabs = {R.id.startedRadioBtn, R.id.pausedRadioBtn, R.id.closedRadioBtn, R.id.submitedRadioBtn};
        for (int i = 0; i < tabs.length; i++) {
            ((View) list.getParent()).findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], rows(list));
        }
    }

    @Test
    public void searchPassesOverMissingNamesAndAddresses() {
        Mission noAddress = mission("Harbour run", "2", null, null);
        noAddress.task_address_name = null;
        Mission tourNoAddress = mission("Harbour stop", "2", "A", "1");
        tourNoAddress.task_address_name = null;
        RecyclerView list = missionList(mission(null, "2", null, null), noAddress, mission(null, "2", "A", "2"), tourNoAddress);
        ((SearchView) ((View) list.getParent()).findViewById(R.id.searchView1)).setQuery("harb", false);
        shadowOf(Looper.getMainLooper()).idle();
        // Null names and null addresses do not break the "harb" search. The nameless missions drop
        // out, and the matching stop brings its tour header.
        assertEquals("Harbour run, [Tour A], Harbour stop, ", rows(list));
    }

    @Test
    public void tourOrderIsNumericWithMissingOrdersLastAndToursInOrderOfFirstAppearance() {
        RecyclerView list = missionList(mission("b-none", "2", "B", null), mission("a-10", "2", "A", "10"),
                mission("a-none", "3", "A", null), mission("plain", "2", null, null), mission("a-3", "2", "A", "3"),
                mission("b-1", "2", "B", "1"), mission("a-paused", "6", "A", "1"));
        // Plain missions come first. Tour B appears first in the input, so its header comes first,
        // with b-1 before b-none. In tour A, a-3 comes before a-10 by number, although "10" sorts
        // before "3" as text, and a-none comes last. a-paused has status 6, so it is not on this
        // tab.
        assertEquals("plain, [Tour B], b-1, b-none, [Tour A], a-3, a-10, a-none, ", rows(list));
    }
}
