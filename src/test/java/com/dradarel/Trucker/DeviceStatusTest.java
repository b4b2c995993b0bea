/*
 * Drives StatusFragment inside MainActivity against a BackendServer that is started per test and
 * stopped in tearDown. rows reads the list back as text. selected reads the status the backend has
 * recorded for TRK-001, under a lock on the backend state. One test ticks a status by tapping a
 * row and then clears it with the reset button, checking both the screen and the backend. The
 * other test resets with no device selected and checks that no progress spinner is left showing.
 */
package com.dradarel.Trucker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradarel.backend.BackendServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Device status. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusTest {
    BackendServer backend = TestBackend.start();

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The rows as "title" with a "*" after the ticked one. */
    static String rows(RecyclerView list) {
        // Each row adds its title, then "* " if ticked or " " if not, and trim drops the last
        // space. Three rows with the second ticked read "Loading Driving* Break".
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.status_title)).getText())
                    .append(((CheckBox) row.findViewById(R.id.status_checkbox)).isChecked() ? "* " : " ");
        }
        return rows.toString().trim();
    }

    String selected() {
        // The other tests take the same lock on the backend state. The result is null when TRK-001
        // has no entry.
        synchronized (backend.state()) {
            JsonObject selected = backend.state().getAsJsonObject("selectedStatuses");
            return selected.has("TRK-001") ? selected.get("TRK-001").getAsString() : null;
        }
    }

    @Test
    public void statusesShowTheChosenOneTickedAndTapOrResetPostsTheChoice() {
        TestBackend.signIn(TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        TestBackend.selectDevice("TRK-001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StatusFragment fragment = new StatusFragment();
        activity.showFragment(fragment);
        // The list view is looked up only once it exists, and then the test waits for all three
        // rows to be bound.
        TestBackend.idleUntil(() -> activity.findViewById(R.id.status_recycler_view) != null);
        RecyclerView list = activity.findViewById(R.id.status_recycler_view);
        TestBackend.idleUntil(() -> list.getChildCount() == 3);
        assertEquals("Loading Driving* Break", rows(list));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        // Child 2 is the third row, Break. The backend then records "3" for TRK-001, which is what
        // the next wait checks.
        list.getChildAt(2).performClick();
        // The reload after the post brings the backend's choice back.
        TestBackend.idleUntil(() -> "3".equals(selected()) && fragment.statusList.get(2).isSelected);
        assertEquals("Loading Driving Break*", rows(list));

        activity.findViewById(R.id.reset_status_button).performClick();
        // Reset removes TRK-001 from selectedStatuses and leaves every row unticked.
        TestBackend.idleUntil(() -> selected() == null && rows(list).equals("Loading Driving Break"));
        assertFalse(backend.state().getAsJsonObject("selectedStatuses").has("TRK-001"));
    }

    @Test
    public void resetWithoutADeviceLeavesNoSpinner() {
        TestBackend.signIn(TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showFragment(new StatusFragment());
        TestBackend.idleUntil(() -> activity.findViewById(R.id.reset_status_button) != null);
        activity.findViewById(R.id.reset_status_button).performClick();
        // The main looper is run empty so that any spinner the reset shows would already be
        // visible.
        shadowOf(Looper.getMainLooper()).idle();
        // progressBar may never have been created, so null counts as no spinner. The backend's
        // existing "2" for TRK-001 stays because no device was selected to reset.
        assertTrue(activity.progressBar == null || activity.progressBar.getVisibility() != View.VISIBLE);
        assertEquals("2", selected());
    }
}
