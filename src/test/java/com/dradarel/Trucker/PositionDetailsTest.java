package com.dradarel.Trucker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradarel.Trucker.Fragment.PositionDetailsFragment;
import com.dradarel.backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Live device data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PositionDetailsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server on a free port;
     * start() also points NetworkClient at it, before any activity exists.
     */
    BackendServer backend = TestBackend.start();

    @After
    public void tearDown() {
        backend.stop();
    }

    /** One line a row: "# category", "## section", "key = value", or "html: markup". */
    static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        // Only laid-out child views are read, not adapter items; the tall h1000dp screen from
        // @Config keeps every row on screen so none are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The order of the checks decides a row's kind: web view first, then header, then
            // subheader. Any other row must have item_key and item_value, or the chained getText()
            // throws a NullPointerException.
            WebView webView = row.findViewById(R.id.webview);
            if (webView != null) {
                // The markup is read from the shadow as last passed to loadDataWithBaseURL, not
                // from anything rendered.
                rows.append("html: ").append(shadowOf(webView).getLastLoadDataWithBaseURL().data);
            } else if (row.findViewById(R.id.header_name) != null) {
                rows.append("# ").append(((TextView) row.findViewById(R.id.header_name)).getText());
            } else if (row.findViewById(R.id.subheader_name) != null) {
                rows.append("## ").append(((TextView) row.findViewById(R.id.subheader_name)).getText());
            } else {
                rows.append(((TextView) row.findViewById(R.id.item_key)).getText()).append(" = ")
                        .append(((TextView) row.findViewById(R.id.item_value)).getText());
            }
            rows.append('\n');
        }
        return rows.toString();
    }

    @Test
    public void deviceDataShowsPlainAndHtmlItemsAndTheEmptyViewWhenThereIsNone() {
        TestBackend.signIn(TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        // The device is chosen both in DataHolder and on the backend, because the backend answers
        // device data for the device chosen there.
        TestBackend.selectDevice("TRK-001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PositionDetailsFragment fragment = new PositionDetailsFragment();
        activity.showFragment(fragment);
        // The fragment's views appear only after the main looper has run, so the list is looked up
        // only once it exists.
        TestBackend.idleUntil(() -> activity.findViewById(R.id.recycleView) != null);
        RecyclerView list = activity.findViewById(R.id.recycleView);
        View emptyView = activity.findViewById(R.id.empty_view);
        // Waits for the backend answer to arrive and for the rows to be laid out before reading
        // them.
        TestBackend.idleUntil(() -> list.getChildCount() > 0);
        // The markup's "#" and "%" reach the web view as they are.
        assertEquals("# Vehicle\n## Position\nLocation = Hamburg, Hafenstr. 5\nSpeed = 0 km/h\n## Engine\n"
                + "html: <div style=\"color:#2e7d32\"><b>72 %</b> (540 l)</div>\n"
                + "# Driver\n## Driving times\nDriving time left = 3 h 20 min\n", rows(list));
        assertEquals(View.GONE, emptyView.getVisibility());

        // TRK-002 has no data on the backend: a pull to refresh empties the list.
        TestBackend.selectDevice("TRK-002");
        // Called directly, as a pull-to-refresh gesture would; the refetch now answers for
        // TRK-002.
        fragment.onRefresh();
        TestBackend.idleUntil(() -> emptyView.getVisibility() == View.VISIBLE);
        // Checks the adapter itself, so an empty list is not mistaken for rows that are merely
        // hidden.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
