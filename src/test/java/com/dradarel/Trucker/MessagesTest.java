/*
 * Exercises the chat side of the app against a BackendServer started per test. It covers the
 * thread list that MainActivity opens with the "chat" fragment extra, the chat screen sending text
 * with a picked PDF, push tokens and notifications from MyFirebaseMessagingService,
 * Utils.isDateAfterDate, and read ticks. The tests change the backend's JSON state under a lock on
 * that state before screens load. They then wait with TestBackend.idleUntil until the views or the
 * backend reach the expected state. PickedFiles is registered under the Downloads documents
 * authority so that a picked uri resolves to a real temporary file.
 */
package com.dradarel.Trucker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradarel.Trucker.Utils.PathUtil;
import com.dradarel.Trucker.Utils.Utils;
import com.dradarel.Trucker.model.ChatThreadMessage;
import com.dradarel.Trucker.network.TruckerAPI;
import com.dradarel.backend.BackendServer;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

/** Message threads, chat, push message; then date comparison and read ticks. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    BackendServer backend = TestBackend.start();
    Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The picked document: a content uri whose _data column is the file path, as a picker hands it. */
    public static class PickedFiles extends ContentProvider {
        /**
         * Must be set before any query, because query calls getPath on it.
         */
        static File file;
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "application/pdf"; }
        /**
         * The uri, projection and selection are ignored, so every uri under this authority
         * resolves to the same file path.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** MainActivity as a push opens it: with the thread list; waits for the given number of rows. */
    MainActivity openThreads(int rows) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("fragment", "chat")).setup().get();
        // The wait needs both the view and exactly the given number of bound rows, so callers get
        // a fully laid-out list.
        TestBackend.idleUntil(() -> activity.findViewById(R.id.threadsRecyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.threadsRecyclerView)).getChildCount() == rows);
        return activity;
    }

    static TextView text(RecyclerView list, int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    static boolean bold(TextView view) {
        // Text counts as bold either through the typeface style bit (BOLD_ITALIC matches too) or
        // through fake bold on the paint.
        return (view.getTypeface() != null && (view.getTypeface().getStyle() & Typeface.BOLD) != 0) || view.getPaint().isFakeBoldText();
    }

    /** True once a row shows the text; lets frames run so the list can scroll to it. */
    static boolean shows(RecyclerView list, String body) {
        // Each call advances the paused main looper by one 16 ms frame, so polling this in a wait
        // lets the list scroll and lay out between checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (body.equals(text(list, i, R.id.text_message_body).getText().toString())) return true;
        }
        return false;
    }

    JsonArray messages() {
        synchronized (backend.state()) {
            // deepCopy gives a snapshot, so callers can read its size and entries after the lock
            // is released.
            return backend.state().getAsJsonArray("messages").deepCopy();
        }
    }

    @Test
    public void threadsNewestFirstUnreadInBoldAndSearch() {
        TestBackend.signIn(TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        // Workshop's last message becomes the newest although the backend lists it earlier.
        synchronized (backend.state()) {
            backend.find("messages", "id", "3").addProperty("timestamp", "2024-05-02 10:00:00");
            // Without a colour, this thread's icon is expected to fall back to LnfDarkGrayColor,
            // which is checked after the search.
            backend.find("threads", "id", "2").remove("color");
        }
        MainActivity activity = openThreads(2);
        RecyclerView list = activity.findViewById(R.id.threadsRecyclerView);

        assertEquals("Workshop", text(list, 0, R.id.chat_thread_from).getText().toString());
        assertEquals("Brake check done", text(list, 0, R.id.chat_thread_message).getText().toString());
        assertEquals("marco:", text(list, 0, R.id.chat_thread_sender).getText().toString());
        // Workshop's last message is read, so it shows plain with its sender label. Dispatch's
        // unread one is bold and prefixed with "New message".
        assertFalse(bold(text(list, 0, R.id.chat_thread_message)));
        assertEquals("Dispatch", text(list, 1, R.id.chat_thread_from).getText().toString());
        assertEquals("2024-05-02 09:10:00", text(list, 1, R.id.chat_thread_timestamp).getText().toString());
        assertEquals("New message Please confirm the delivery note", text(list, 1, R.id.chat_thread_message).getText().toString());
        assertTrue(bold(text(list, 1, R.id.chat_thread_message)));

        ((SearchView) activity.findViewById(R.id.searchView1)).setQuery("DISP", false);
        // The upper-case "DISP" still matches Dispatch, so the thread search ignores case.
        TestBackend.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Dispatch", text(list, 0, R.id.chat_thread_from).getText().toString());
        ((SearchView) activity.findViewById(R.id.searchView1)).setQuery("", false);
        TestBackend.idleUntil(() -> list.getChildCount() == 2);
        // Rows bound again after the search: bold and the thread colour only where they belong.
        assertFalse(bold(text(list, 0, R.id.chat_thread_message)));
        // Row 0, whose thread lost its colour above, shows the default grey. Row 1 keeps its
        // thread colour "#0089f9".
        assertEquals(context.getResources().getColor(R.color.LnfDarkGrayColor), text(list, 0, R.id.chat_thread_icon).getCurrentTextColor());
        assertTrue(bold(text(list, 1, R.id.chat_thread_message)));
        assertEquals(Color.parseColor("#0089f9"), text(list, 1, R.id.chat_thread_icon).getCurrentTextColor());
    }

    @Test
    public void threadsWithEqualTimestampsSortNewestFirst() {
        TestBackend.signIn(TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        // 32 threads reach the sort in the order of these hours (the two seeded threads last), many
        // at equal times: newest first, equal ones in the order they came.
        String hours = "22010001110121010011101211222222";
        synchronized (backend.state()) {
            // Both seeded last messages, 4 and 3, move to 12:00, the newest hour used in this
            // test.
            backend.find("messages", "id", "4").addProperty("timestamp", "2024-05-03 12:00:00");
            backend.find("messages", "id", "3").addProperty("timestamp", "2024-05-03 12:00:00");
            // Counting down from 29 appends t29 first and t0 last. Row r gets hour "1" plus
            // hours.charAt(r): row 0 gets '2' for 12:00, and row 2 gets '0' for 10:00.
            for (int row = 29; row >= 0; row--) {
                JsonObject thread = new JsonObject(), message = new JsonObject();
                thread.addProperty("id", "t" + row);
                thread.addProperty("name", "Thread " + row);
                // Every new thread shares thread 1's users element, so they have the same members
                // as thread 1.
                thread.add("users", backend.find("threads", "id", "1").get("users"));
                // Message ids start at 100 and each message links to its thread through thread_id.
                message.addProperty("id", String.valueOf(100 + row));
                message.addProperty("thread_id", "t" + row);
                message.addProperty("author_user_id", "3");
                message.addProperty("message", "Row " + row);
                message.addProperty("timestamp", "2024-05-03 1" + hours.charAt(row) + ":00:00");
                backend.state().getAsJsonArray("threads").add(thread);
                backend.state().getAsJsonArray("messages").add(message);
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("fragment", "chat")).setup().get();
        RecyclerView list = activity.findViewById(R.id.threadsRecyclerView);
        // Waits for all 32 threads in the adapter but only two laid-out rows, since only the top
        // two are checked.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 32 && list.getChildCount() > 1);
        // Four threads sit at 12:00: Thread 0, Thread 1 and the two seeded ones. Thread 0 and then
        // Thread 1 must head the list.
        assertEquals("Thread 0", text(list, 0, R.id.chat_thread_from).getText().toString());
        assertEquals("Thread 1", text(list, 1, R.id.chat_thread_from).getText().toString());
    }

    @Test
    public void chatShowsThreadSendsTextWithPdfAndRejectsEmpty() throws Exception {
        TestBackend.signIn(TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        MainActivity activity = openThreads(2);
        RecyclerView threads = activity.findViewById(R.id.threadsRecyclerView);
        // Tapping the top thread row opens its chat, which is expected to show three messages.
        threads.getChildAt(0).performClick();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.message_list_reyclerview) != null
                && ((RecyclerView) activity.findViewById(R.id.message_list_reyclerview)).getChildCount() == 3);
        RecyclerView chat = activity.findViewById(R.id.message_list_reyclerview);
        assertEquals("Dispatch", activity.getTitle().toString());
        assertEquals("Dispatch", text(chat, 0, R.id.text_message_name).getText().toString());
        // The middle message belongs to the signed-in user, and its row has no name view.
        assertNull(chat.getChildAt(1).findViewById(R.id.text_message_name)); // anna's own message
        assertEquals(View.VISIBLE, chat.getChildAt(2).findViewById(R.id.attachment_button).getVisibility());
        // The thread is marked read up to its last message.
        TestBackend.idleUntil(() -> {
            synchronized (backend.state()) {
                // readMarks is keyed by thread id and then user id, and the value is the id of the
                // last message read.
                return backend.state().getAsJsonObject("readMarks").getAsJsonObject("1").get("1").getAsString().equals("4");
            }
        });

        // The picker hands back a PDF from Downloads, by a raw: document id.
        PickedFiles.file = File.createTempFile("note", ".pdf");
        // Known content lets the upload be compared byte for byte after the send.
        Files.write(PickedFiles.file.toPath(), "%PDF-1.4 note".getBytes());
        ProviderInfo downloads = new ProviderInfo();
        downloads.authority = "com.android.providers.downloads.documents";
        downloads.name = PickedFiles.class.getName();
        downloads.packageName = context.getPackageName();
        // Creating the provider with this ProviderInfo gives it the Downloads documents authority.
        // Registering it with the DocumentsContract.PROVIDER_INTERFACE filter makes
        // DocumentsContract accept the uri as a document uri.
        Robolectric.buildContentProvider(PickedFiles.class).create(downloads);
        shadowOf(context.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(context.getPackageManager()).addIntentFilterForProvider(new ComponentName(context, PickedFiles.class),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        ChatFragment fragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // The result is delivered directly, as the picker would deliver it. The "raw:" id carries
        // the file path, and the green status background marks an accepted attachment.
        fragment.onActivityResult(ChatFragment.IMAGE_LIBRARY_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads.authority, "raw:" + PickedFiles.file.getPath())));
        View status = activity.findViewById(R.id.attachment_status_view);
        assertEquals(context.getResources().getColor(R.color.LnfGreenColor), ((ColorDrawable) status.getBackground()).getColor());

        TextView chatbox = activity.findViewById(R.id.edittext_chatbox);
        chatbox.setText("Loaded, leaving now");
        activity.findViewById(R.id.button_chatbox_send).performClick();
        // Four messages before this one make five. The wait also needs the chatbox cleared and the
        // text visible in the chat.
        TestBackend.idleUntil(() -> messages().size() == 5 && chatbox.getText().length() == 0 && shows(chat, "Loaded, leaving now"));
        JsonObject sent = messages().get(4).getAsJsonObject();
        assertEquals("Loaded, leaving now", sent.get("message").getAsString());
        assertEquals("1", sent.get("thread_id").getAsString());
        assertEquals("1", sent.get("author_user_id").getAsString());
        // The backend stores the upload under "chat-", the first attachment id, "-" and the temp
        // file's name. The value is [content type, base64 body].
        String fileName = "chat-" + sent.getAsJsonArray("attachments").get(0).getAsString() + "-" + PickedFiles.file.getName();
        synchronized (backend.state()) {
            JsonArray file = backend.state().getAsJsonObject("files").getAsJsonArray(fileName);
            assertEquals("application/pdf", file.get(0).getAsString());
            assertEquals("%PDF-1.4 note", new String(Base64.getDecoder().decode(file.get(1).getAsString())));
        }
        // After the send the status turns transparent, so the attachment is not carried into the
        // next message.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) status.getBackground()).getColor());

        // A PDF that cannot be read is not attached; the next message goes without it. It is sent
        // once the reload after the first send has replaced the shown list, and is shown at once
        // even though the backend now fails to list the chat (a message without a thread).
        TestBackend.idleUntil(() -> !fragment.isReloading);
        // Deleting the file makes the next pick unreadable. The assertion confirms the delete
        // really happened.
        assertTrue(PickedFiles.file.delete());
        fragment.onActivityResult(ChatFragment.IMAGE_LIBRARY_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads.authority, "raw:" + PickedFiles.file.getPath())));
        // An unreadable pick leaves the status transparent and shows the error toast.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) status.getBackground()).getColor());
        assertEquals("Error, please try again", ShadowToast.getTextOfLatestToast());
        synchronized (backend.state()) {
            // Five messages plus this empty object make six, so the next send brings the count to
            // 7.
            backend.state().getAsJsonArray("messages").add(new JsonObject());
        }
        chatbox.setText("Second note follows");
        activity.findViewById(R.id.button_chatbox_send).performClick();
        TestBackend.idleUntil(() -> messages().size() == 7 && chatbox.getText().length() == 0 && shows(chat, "Second note follows"));
        // Index 6 is the second sent message, and it has no attachments.
        assertFalse(messages().get(6).getAsJsonObject().has("attachments"));

        // Once sending is possible again, a tap with the chatbox empty is refused with a toast and
        // nothing is posted, so the count stays at 7.
        TestBackend.idleUntil(() -> activity.findViewById(R.id.button_chatbox_send).isEnabled());
        activity.findViewById(R.id.button_chatbox_send).performClick();
        TestBackend.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The message field can not be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(7, messages().size());

        // Other Downloads ids give the provider's path or none, and never throw.
        assertEquals(PickedFiles.file.getPath(), PathUtil.getPath(activity, DocumentsContract.buildDocumentUri(downloads.authority, "msf:12")));
        assertNull(PathUtil.getPath(activity, DocumentsContract.buildDocumentUri(downloads.authority, "12")));
    }

    @Test
    public void pushPostsNotificationOpeningLoginWithFragmentAndTokenOnlyWhenSignedIn() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // This token arrives before sign-in. The later check finds exactly one token, the
        // signed-in one, so this one was not sent.
        service.onNewToken("token-signed-out");
        TestBackend.signIn(TestBackend.USER, TestBackend.PASSWORD);
        service.onNewToken("token-signed-in");
        TestBackend.idleUntil(() -> {
            synchronized (backend.state()) {
                return backend.state().getAsJsonArray("pushTokens").size() > 0;
            }
        });
        synchronized (backend.state()) {
            JsonArray tokens = backend.state().getAsJsonArray("pushTokens");
            assertEquals(1, tokens.size());
            assertEquals("token-signed-in", tokens.get(0).getAsJsonObject().get("token").getAsString());
            // The token is recorded for the signed-in user, who has user_id "2" in the backend.
            assertEquals("2", tokens.get(0).getAsJsonObject().get("user_id").getAsString());
        }
        // A renewed token of the same user and device replaces the old one.
        service.onNewToken("token-renewed");
        TestBackend.idleUntil(() -> {
            synchronized (backend.state()) {
                JsonArray tokens = backend.state().getAsJsonArray("pushTokens");
                return tokens.size() == 1 && tokens.get(0).getAsJsonObject().get("token").getAsString().equals("token-renewed");
            }
        });

        // A message without a fragment, then one for the chat: the notification opens the chat.
        Bundle first = new Bundle();
        // The gcm.n. keys are the notification fields RemoteMessage reads, and gcm.n.body holds
        // the shown text.
        first.putString("gcm.n.e", "1");
        first.putString("gcm.n.body", "Good morning");
        service.onMessageReceived(new RemoteMessage(first));
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "Load at ramp 4");
        data.putString("fragment", "chat");
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // After two messages only one notification is present. It carries the second body,
        // prefixed with "New message: ".
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New message: Load at ramp 4", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The pending intent opens LoginActivity rather than MainActivity and passes the "chat"
        // fragment extra on.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("chat", opened.getStringExtra("fragment"));

        // The signed-in user lands on the main screen with the thread list.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        // For a user who is already signed in, LoginActivity starts MainActivity straight away and
        // forwards the fragment extra.
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("chat", main.getStringExtra("fragment"));
    }

    @Test
    public void dateComparison() {
        // The comparison is strictly after. One second later is true, an equal time is false, and
        // day and year rollovers compare correctly. An unparsable first string gives false instead
        // of throwing.
        assertTrue(Utils.isDateAfterDate("2024-05-02 10:00:00", "2024-05-02 09:59:59"));
        assertFalse(Utils.isDateAfterDate("2024-05-02 09:59:59", "2024-05-02 10:00:00"));
        assertFalse(Utils.isDateAfterDate("2024-05-02 10:00:00", "2024-05-02 10:00:00"));
        assertTrue(Utils.isDateAfterDate("2024-05-03 00:00:00", "2024-05-02 23:59:59"));
        assertTrue(Utils.isDateAfterDate("2025-01-01 00:00:00", "2024-12-31 23:59:59"));
        assertFalse(Utils.isDateAfterDate("yesterday", "2024-05-02 10:00:00"));
    }

    @Test
    public void readTicksGreyUntilAllHaveReadThenBlue() {
        TestBackend.signIn(TestBackend.ROADHERO_USER, TestBackend.ROADHERO_PASSWORD);
        // Posts a message to thread 1 through the API, with no attachment (null), before the
        // thread list opens. That makes the signed-in user the last author in Dispatch.
        ChatThreadMessage message = new ChatThreadMessage();
        message.threadId = "1";
        message.message = "Arrived";
        assertTrue(TestBackend.<String>call(cb -> TruckerAPI.getInstance().postChatMessage(message, null, cb)).success);
        MainActivity activity = openThreads(2);
        RecyclerView list = activity.findViewById(R.id.threadsRecyclerView);
        assertEquals("Dispatch", text(list, 0, R.id.chat_thread_from).getText().toString());
        TextView tick = text(list, 0, R.id.chat_thread_tick);
        // The user's own last message shows a tick instead of a sender label. The tick is grey
        // "#b2b2b2" until the message is read, and the other thread's row has no tick.
        assertEquals(View.VISIBLE, tick.getVisibility());
        assertEquals(View.GONE, text(list, 0, R.id.chat_thread_sender).getVisibility());
        assertEquals(Color.parseColor("#b2b2b2"), tick.getCurrentTextColor());
        assertEquals(View.GONE, text(list, 1, R.id.chat_thread_tick).getVisibility());

        // Dispatch reads it; a pull to refresh turns the ticks blue.
        synchronized (backend.state()) {
            // User "3" on thread "1" has now read up to message "5", the one just posted.
            backend.state().getAsJsonObject("readMarks").getAsJsonObject("1").addProperty("3", "5");
        }
        ThreadListFragment fragment = (ThreadListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // onRefresh reloads as a pull to refresh would, and the wait lasts until the tick turns
        // "#0089f9".
        fragment.onRefresh();
        TestBackend.idleUntil(() -> text(list, 0, R.id.chat_thread_tick).getCurrentTextColor() == Color.parseColor("#0089f9"));
    }
}
