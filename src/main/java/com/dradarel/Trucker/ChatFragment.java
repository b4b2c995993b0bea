/*
 * Shows the messages of one chat thread in a list, reloads them from the server on a repeating
 * timer while the screen is resumed, and lets the user send a text message with at most one image
 * or PDF attachment. onResume starts a runnable that calls reloadMessageList unless a reload or a
 * send is in flight. The result goes through refreshMessageList, which keeps only messages whose
 * threadId matches currentThreadId and hands them to the adapter. Sending serializes the
 * attachment list on a background task, cancels pending HTTP calls, posts the message, then
 * appends it locally and forces a fresh reload. The flags isReloading, isSending, shouldUpdate and
 * didFirstMessageLoad coordinate these paths, and currentThreadId must be set before the first
 * reload or nothing is shown.
 */
package com.dradarel.Trucker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.Utils.PathUtil;
import com.dradarel.Trucker.Utils.Utils;
import com.dradarel.Trucker.model.ChatAttachment;
import com.dradarel.Trucker.model.ChatThreadMessage;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.Device;
import com.dradarel.Trucker.model.LoginSession;
import com.dradarel.Trucker.model.User;
import com.dradarel.Trucker.network.NetworkClient;
import com.dradarel.Trucker.network.ResponseCallback;
import com.dradarel.Trucker.network.TruckerAPI;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ChatFragment extends Fragment {

    /**
     * Request code passed to startActivityForResult when opening the document picker, and matched
     * again in onActivityResult.
     */
    static public int IMAGE_LIBRARY_REQUEST_CODE = 100;
    /**
     * Delay in milliseconds between timer ticks; 6000 means a reload is attempted every six
     * seconds while the fragment is resumed.
     */
    static public int RELOAD_TIME = 6000;

    /**
     * Messages currently shown. Once the adapter exists this is the same list object as
     * adapter.objectList, so adding to it after a send is seen by the adapter.
     */
    List<ChatThreadMessage> messageList;
    MessageListAdapter adapter;
    /**
     * Read from the login session in onCreateView; its id decides whether a message is drawn as
     * sent or received.
     */
    public User currentUser;
    public String currentThreadName;
    /**
     * Only messages whose threadId equals this value are displayed.
     */
    public String currentThreadId;

    Unbinder unbinder;

    @BindView(R.id.message_list_reyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.edittext_chatbox)
    EditText chatbox;
    @BindView(R.id.button_chatbox_send)
    Button buttonChatboxSend;
    @BindView(R.id.add_attachment_button)
    Button addAttachmentButton;
    @BindView(R.id.attachment_status_view)
    View attachmentStatusView;

    /**
     * Holds one attachment only; picking a second file replaces the first. Cleared after a
     * successful send or when a picked file cannot be read; a failed send keeps it for retry.
     */
    ChatAttachment attachmentToSend = null; // Attachment in memory when a file is picked

    /**
     * False until the first reload callback runs. While false, reloads show the progress
     * indicator, and the first callback also posts the last-read update.
     */
    Boolean didFirstMessageLoad = false;
    Handler timerHandler = new Handler();
    Runnable timerRunnable;
    /**
     * Set when a message list request starts and cleared in its callback, or cleared by hand
     * before the forced reload after a send; stops overlapping list requests.
     */
    Boolean isReloading = false;
    /**
     * True from the send tap until the post's callback; the timer skips reloads and the send
     * button ignores taps during that window.
     */
    Boolean isSending = false;


    /**
     * When true, the next non-empty filtered result replaces the shown list. Set at creation,
     * after a successful send, and when the server's last message is newer than the shown last
     * message.
     */
    Boolean shouldUpdate = false;

    /**
     * Set in onAttach only when the host is a MainActivity and cleared in onDetach; most UI calls
     * check it for null first.
     */
    MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Iconify.with(new FontAwesomeModule());

        View v = inflater.inflate(R.layout.fragment_chat, container, false);
        // Binds the @BindView fields and the @OnClick handler to the inflated view.
        unbinder = ButterKnife.bind(this, v);

        currentUser = LoginSession.getInstance().getLoggedUser();

        chatbox.setHint(LocalizationManager.getInstance().getString(Localization.EnterMessage));
        addAttachmentButton.setText("{fa-paperclip}");
        buttonChatboxSend.setText("{fa-paper-plane}");


        // Forces the first non-empty result to be shown even though no list is loaded yet.
        shouldUpdate = true;

        messageList = new ArrayList<>();

        // Timer body: skips the reload while a request or a send is in flight, but always re-posts
        // itself, so ticks keep coming every RELOAD_TIME ms until onPause removes the callback.
        timerRunnable = new Runnable() {

            public void run() {
                if (!isReloading && !isSending) {
                    reloadMessageList();
                } else {
                    Log.d(AppConstants.LOG_KEY, "!!!!!!!! is Reloading or Sending !!!!!!");
                }
                timerHandler.postDelayed(timerRunnable, RELOAD_TIME);
            }
        };


        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set toolbar title
        if (mainActivity != null) {
            // Toolbar title is the thread name set by whoever opened this fragment.
            mainActivity.setTitle(currentThreadName);

            // Start reloading timer
            timerHandler.postDelayed(timerRunnable, 0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop reloading timer
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Requests the full message list and passes it to refreshMessageList. Returns at once if a
     * request is already in flight. The callback clears isReloading whatever isSuccess is, and on
     * the first completion marks the load done and posts the last-read update.
     */
    public void reloadMessageList() {

        if (isReloading) {
            Log.d(AppConstants.LOG_KEY, "isReloading abort reload");
            return;
        }

        if (mainActivity != null && !didFirstMessageLoad){
            // Progress is shown only for the first load, so the periodic reloads run without it.
            mainActivity.showProgress(true);
        }
        isReloading = true;
        TruckerAPI.getInstance().getChatThreadMessageList(new ResponseCallback<Boolean, List<ChatThreadMessage>>() {
            @Override
            public void callback(Boolean isSuccess, List<ChatThreadMessage> messages) {
                isReloading = false;
                Log.d(AppConstants.LOG_KEY, "t0");
                // isSuccess is not checked; refreshMessageList returns early on a null list.
                refreshMessageList(messages);
                if (mainActivity != null) {
                    mainActivity.showProgress(false);
                }
                Log.d(AppConstants.LOG_KEY, "t1");
                if (!didFirstMessageLoad) {
                    didFirstMessageLoad = true;
                    updateLastReadMessageForThread();
                }
            }
        });
    }

    // When messages are reloaded or sent, the list is refreshed based on timestamp
    public void refreshMessageList(List<ChatThreadMessage> messages) {
        // Example: shown list ends with a message stamped 14:05:09 and shouldUpdate is false. A
        // filtered result ending at 14:05:15 is newer, so shouldUpdate turns true and the list is
        // replaced; a result ending at 14:05:09 or earlier leaves the shown list untouched.
        if (messages == null) {
            return;
        }

        List<ChatThreadMessage> newMessages = new ArrayList<>();

        // Discard all messages which are not under the selected thread
        for (ChatThreadMessage m : messages) {
            // m.threadId must be non-null, since equals is called on it.
            if (m.threadId.equals(currentThreadId)) {
                newMessages.add(m);
            }
        }

        // Filter all messages before last sent
        // If last sent is newer than new message => shouldUpdate is false
        if (messageList.size() > 0 && newMessages.size() > 0) {
            ChatThreadMessage lastSentChatMessage = messageList.get(messageList.size() - 1);
            ChatThreadMessage lastOfNewList = newMessages.get(newMessages.size() - 1);

            if (Utils.isDateAfterDate(lastOfNewList.timestamp, lastSentChatMessage.timestamp)) {
                shouldUpdate = true;
            }
        }

        if (shouldUpdate) {
            // An empty filtered result never clears the list and leaves shouldUpdate set, so the
            // next non-empty result is still shown.
            if (newMessages.size() > 0) {

                // Reset so that later reloads replace the list only when a newer message appears.
                shouldUpdate = false;

                // First time, create adapter
                messageList = new ArrayList<>();
                // messageList now points at the filtered list; when the adapter already exists its
                // own objectList is refilled below and messageList points at it again, so a sent
                // message is added to the list the adapter shows.
                messageList = newMessages;

                if (adapter == null) {
                    // The adapter is created once, holding the filtered list itself as objectList,
                    // so messageList and objectList are the same object from here on.
                    adapter = new MessageListAdapter(getActivity(), messageList, currentUser);
                    recyclerView.setAdapter(adapter);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(linearLayoutManager);

                    // Jumps without animation to the newest message on first display.
                    if (messageList.size() > 1) {
                        recyclerView.scrollToPosition(messageList.size() - 1);
                    }
                }
                // Otherwise, just update adapter's object list
                else {
                    if (messageList.size() > 0) {
                        // Refills the adapter's list in place instead of creating a new adapter,
                        // keeping the shared list object.
                        adapter.objectList.clear();
                        adapter.objectList.addAll(messageList);
                        messageList = adapter.objectList;
                        adapter.notifyDataSetChanged();

                        recyclerView.smoothScrollToPosition(messageList.size() - 1);
                    }
                }

                // Whenever the shown list is replaced, the newest message may be unread, so the
                // last-read marker is checked again.
                updateLastReadMessageForThread();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles the reply to the request made in verifyPermissions. A non-empty message means a
        // permission was reported denied; the user gets a toast and is sent to this app's settings
        // page to grant it by hand.
        if (requestCode == REQUEST_MULTIPLE_PERMISSIONS_ID) {
            String message = "";
            if (grantResults.length > 0) {

                for (String permission : permissions) {
                    int i = 0;
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        message += "\n" + permission;
                    }
                    i++;
                }
                if (message.length() > 0) {
                    Toast.makeText(mainActivity, LocalizationManager.getInstance().getString(Localization.ActivatePermissionsMessage), Toast.LENGTH_LONG).show();
                    goToSettings();
                }
            }
        }
    }

    /*********
     * Show Application Settings for manual permission adjustment
     */
    //     Declaring Permissions.
    public String requiredPermissions[] = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Request code shared by verifyPermissions and onRequestPermissionsResult.
     */
    public static final int REQUEST_MULTIPLE_PERMISSIONS_ID = 103;

    /**
     * Request code for the settings screen; onActivityResult has no branch for it.
     */
    public static final int REQUEST_APP_SETTINGS = 104;

    private void goToSettings() {
        // Opens this app's details page in the system settings, addressed by the "package:" URI of
        // the host activity.
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mainActivity.getPackageName()));
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK starts the settings screen in its own task.
        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(myAppSettings, REQUEST_APP_SETTINGS);
    }

    @OnClick({R.id.button_chatbox_send, R.id.add_attachment_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_chatbox_send:

                // If text box is empty show err msg
                String messageString = chatbox.getText().toString();

                // An empty text box is never sent, even when an attachment is pending.
                if (messageString.length() > 0) {
                    // A second tap while a post is pending is ignored.
                    if (isSending) {
                        return;
                    }
                    isSending = true;

                    final ChatThreadMessage newMessage = new ChatThreadMessage();

                    // onPreExecute shows progress, doInBackground fills the message and serializes
                    // its attachments, and onPostExecute posts it from the UI thread.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            if (mainActivity != null) {
                                mainActivity.showProgress(true);
                            }
                        }

                        @Override
                        protected String doInBackground(Void... voids) {
                            // messageString is captured by the task; later edits to the chat box
                            // do not change this message.
                            newMessage.authorUserId = currentUser.id;
                            newMessage.authorUsername = currentUser.username;
                            newMessage.message = messageString;
                            newMessage.threadId = currentThreadId;
                            // Local time formatted "yyyy-MM-dd HH:mm:ss", e.g. "2024-01-31
                            // 14:05:09"; refreshMessageList compares these strings through
                            // Utils.isDateAfterDate.
                            newMessage.timestamp = getTimeStamp();

                            // If a device is selected, show it's name
                            Device selectedDevice = DataHolder.getInstance().getSelectedDevice();
                            if (selectedDevice != null) {
                                newMessage.deviceName = selectedDevice.name;
                            }

                            // The list holds a single element, the pending attachment.
                            if (attachmentToSend != null) {
                                newMessage.attachmentList = new ArrayList<>(Arrays.asList(attachmentToSend));
                            }

                            // Get extra json data from message object
                            Gson gson = new Gson();
                            // Only the attachment list is turned into JSON; it is posted next to
                            // the message object as its extra data.
                            return gson.toJson(newMessage.attachmentList);
                        }

                        @Override
                        protected void onPostExecute(String jsonData) {
                            super.onPostExecute(jsonData);

                            // Cancel reload call
                            if (NetworkClient.okHttpClient != null) {
                                // Cancels every queued and running call on the shared OkHttp
                                // client, which includes any reload in flight, before the post is
                                // queued.
                                NetworkClient.okHttpClient.dispatcher().cancelAll();
                            }

                            TruckerAPI.getInstance().postChatMessage(newMessage, jsonData, new ResponseCallback<Boolean, String>() {
                                @Override
                                public void callback(Boolean isSuccess, String errMessage) {
                                    if (isSuccess) {
                                        // On success the text box and the attachment indicator are
                                        // cleared and the message is appended locally at once.
                                        chatbox.setText("");
                                        setAttachmentViewStatus(false);
                                        messageList.add(newMessage);
                                        if (adapter != null && messageList.size() > 0) {
                                            // Before the adapter exists the message is only in
                                            // messageList; the reload that follows builds the
                                            // adapter.
                                            adapter.notifyItemInserted(messageList.size() - 1);
                                            recyclerView.smoothScrollToPosition(messageList.size() - 1);
                                        }

                                        // Makes the next reload replace the locally appended copy
                                        // with the server's list.
                                        shouldUpdate = true;

                                        if (mainActivity != null) {
                                            mainActivity.showProgress(false);
                                        }

                                        // Cancel reload call
                                        if (NetworkClient.okHttpClient != null) {
                                            // Cancels again, then clears isReloading by hand so
                                            // reloadMessageList is not stopped by the flag a
                                            // cancelled request may have left set.
                                            NetworkClient.okHttpClient.dispatcher().cancelAll();
                                        }
                                        isReloading = false;
                                        reloadMessageList();

                                        attachmentToSend = null;
                                    } else {
                                        if (mainActivity != null) {
                                            mainActivity.showProgress(false);
                                        }

                                        if (errMessage != null) {
                                            Toast.makeText(getContext(), errMessage, Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(getContext(), LocalizationManager.getInstance().getString(Localization.ErrorTryAgain), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    // Reached on both success and failure, so the send button
                                    // works again and the timer resumes reloading.
                                    isSending = false;
                                }
                            });
                        }
                    }.execute();

                } else {
                    Toast.makeText(getContext(), LocalizationManager.getInstance().getString(Localization.ErrorEmptyMessageBox), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.add_attachment_button:
                // Without the grant, verifyPermissions asks for it and returns false, so the
                // picker opens only on a later tap.
                if (mainActivity == null || !verifyPermissions(mainActivity)) {
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                String[] mimetypes = {"image/*", "application/pdf"};

                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                startActivityForResult(intent, IMAGE_LIBRARY_REQUEST_CODE);
                break;
        }
    }

    /**
     * Formats the current local time with Utils.DATE_FORMAT. A new SimpleDateFormat is built per
     * call, so the background send task shares no formatter state.
     */
    public static String getTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(Utils.DATE_FORMAT);

        return dateFormat.format(new Date());
    }

    /**
     * Posts a last-read update for the thread when the newest shown message's id is greater than
     * the user's recorded last-read id, or when none is recorded. Both ids are decimal strings
     * read with Integer.parseInt, which throws on non-numeric text. Example: last read "41",
     * newest id "42" posts; "42" and "42" does not. The response is ignored.
     */
    public void updateLastReadMessageForThread() {
        if (messageList.size() > 0) {
            ChatThreadMessage lastMessage = messageList.get(messageList.size() - 1);

            if (lastMessage != null) {
                if (lastMessage.threadLastReadMessageIdByCurrentUser == null ||
                        Integer.parseInt(lastMessage.threadLastReadMessageIdByCurrentUser) < Integer.parseInt(lastMessage.id)) {
                    // Post for message's id read by user
                    TruckerAPI.getInstance().postUpdateLastReadMessageId(lastMessage.threadId, new ResponseCallback<Boolean, Boolean>() {
                        @Override
                        public void callback(Boolean isSuccess, Boolean data) {
                        }
                    });

                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or empty result leaves any earlier attachment as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == IMAGE_LIBRARY_REQUEST_CODE) {
                    if (mainActivity == null) { // Fragment not attached to activity, do nothing
                        return;
                    }
                    ContentResolver cr = mainActivity.getContentResolver();
                    if (cr != null) {
                        Uri uri = data.getData();
                        // The resolver's MIME type picks the encoding branch below.
                        String mime = cr.getType(uri);

                        String path = null;

                        try {
                            // PathUtil turns the content URI into a file path; with a null or
                            // empty path the pick is ignored and any earlier attachment stays.
                            path = PathUtil.getPath(mainActivity, uri);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                        if (path != null && path.length() > 0) {

                            // Get filename from path
                            String filename = path.substring(path.lastIndexOf("/") + 1);
                            attachmentToSend = new ChatAttachment();
                            attachmentToSend.filename = filename;
                            attachmentToSend.mime = mime;

                            // JPEG and PNG are decoded to a Bitmap and re-encoded; PDF bytes are
                            // read as they are.
                            if (mime.equals("image/jpeg") || mime.equals("image/png")) {

                                Bitmap bitmap = null;
                                try {
                                    // Decodes through the URI; rotateBitmap then reads the file's
                                    // EXIF data through the path to turn the image upright.
                                    bitmap = MediaStore.Images.Media.getBitmap(cr, data.getData());

                                    // Rotate bitmap based to file's exif data
                                    bitmap = Utils.rotateBitmap(path, bitmap);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // An image that could not be decoded is not attached.
                                if (bitmap == null) {
                                    attachmentToSend = null;
                                    setAttachmentViewStatus(false);
                                    Toast.makeText(getContext(), LocalizationManager.getInstance().getString(Localization.ErrorTryAgain), Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // Base64 encoding runs off the main thread; the indicator turns
                                // green only after content is set.
                                new AsyncTask<Bitmap, Void, Void>() {

                                    // do stuff on a background
                                    @Override
                                    protected Void doInBackground(Bitmap... params) {
                                        // Encode image on background
                                        attachmentToSend.content = Utils.bitmapToBase64(params[0]);

                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void v) {
                                        super.onPostExecute(v);
                                        // stuff after, do on ui update
                                        setAttachmentViewStatus(true);
                                    }
                                }.execute(bitmap);
                            } else if (mime.equals("application/pdf")) {

                                // File to convert
                                final File file = new File(path);

                                // Read file binary
                                FileInputStream fin = null;
                                try {
                                    fin = new FileInputStream(file);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                                // Convert pdf file to base64 string
                                byte[] fileByteArray = new byte[(int) file.length()];
                                BufferedInputStream bufferedInputStream = new BufferedInputStream(fin);
                                // False once the file could not be opened or read.
                                boolean isRead = fin != null;
                                try {
                                    bufferedInputStream.read(fileByteArray, 0, fileByteArray.length);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    isRead = false;
                                } finally {
                                    try {
                                        bufferedInputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A file that could not be read is not attached.
                                if (!isRead) {
                                    attachmentToSend = null;
                                    setAttachmentViewStatus(false);
                                    Toast.makeText(getContext(), LocalizationManager.getInstance().getString(Localization.ErrorTryAgain), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // NO_WRAP produces one line with no inserted newlines.
                                String base64String = Base64.encodeToString(fileByteArray, Base64.NO_WRAP);

                                Log.d(AppConstants.LOG_KEY, base64String);

                                attachmentToSend.content = base64String;
                                setAttachmentViewStatus(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Green when an attachment is ready to send, transparent otherwise.
     */
    public void setAttachmentViewStatus(Boolean status) {
        if (status) {
            attachmentStatusView.setBackgroundColor(getResources().getColor(R.color.LnfGreenColor));
        } else {
            attachmentStatusView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Collects each required permission not granted yet and requests all of them in one call,
     * returning false so the caller waits; returns true only when none remain. With mainActivity
     * null nothing is collected and it returns true.
     */
    public boolean verifyPermissions(Activity activity) {
        // Check for permissions not granted yet
        List<String> remainingPermissionsList = new ArrayList<>();
        for (String permission : requiredPermissions) {
            // If mainActivity is null than the fragment was probably closed
            if (mainActivity != null && (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)) {
                remainingPermissionsList.add(permission);
            }
        }

        if (!remainingPermissionsList.isEmpty()) {
            requestPermissions(remainingPermissionsList.toArray(new String[remainingPermissionsList.size()]), REQUEST_MULTIPLE_PERMISSIONS_ID);
            return false;
        }

        return true;
    }


    /******
     * Recycler view
     ****/
    public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The list passed in, not a copy; the fragment's messageList points at it, so fragment
         * edits appear after a notify call.
         */
        public List<ChatThreadMessage> objectList;
        /**
         * View types chosen in getItemViewType and mapped to layouts in onCreateViewHolder.
         */
        private static final int TYPE_MESSAGE_SENT = 1;
        private static final int TYPE_MESSAGE_RECEIVED = 2;
        User currentUser;
        Context context;

        public MessageListAdapter(Activity activity, List<ChatThreadMessage> objectList, User currentUser) {
            this.objectList = objectList;
            this.currentUser = currentUser;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every type other than TYPE_MESSAGE_SENT gets the received layout.
            if (viewType != TYPE_MESSAGE_SENT) {
                return new MessageReceivedItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_received, parent, false));
            } else {
                return new MessageSentItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_sent, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // Both branches show only the first attachment of a message.
            final ChatThreadMessage message = objectList.get(position);

            if (holder instanceof MessageSentItemViewHolder) {
                final MessageSentItemViewHolder sentHolder = (MessageSentItemViewHolder) holder;
                final ChatAttachment messageAttachment;

                sentHolder.messageText.setText(message.message);
                sentHolder.timeText.setText(message.timestamp);

                // Rows are recycled, so visibility is set in both branches; otherwise a reused row
                // could keep the button of the message it showed before.
                if (message.attachmentList != null && message.attachmentList.size() > 0) {
                    messageAttachment = message.attachmentList.get(0);

                    sentHolder.attachmentButton.setVisibility(View.VISIBLE);

                    // With a null mime the button keeps the icon it already had, the constructor's
                    // image icon or one set by an earlier bind.
                    if (messageAttachment.mime != null) {
                        if (messageAttachment.mime.contains("pdf")) {
                            sentHolder.attachmentButton.setText("{fa-file-pdf-o}");
                        } else {
                            sentHolder.attachmentButton.setText("{fa-file-image-o}");
                        }
                    }

                    sentHolder.attachmentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The attachment is turned into JSON here only to be logged before the
                            // preview opens.
                            Gson gson = new Gson();
                            String jsonData = gson.toJson(messageAttachment);
                            Log.d(AppConstants.LOG_KEY, jsonData);

                            showAttachment(messageAttachment);
                        }
                    });

                } else {
                    sentHolder.attachmentButton.setVisibility(View.GONE);
                }
            } else if (holder instanceof MessageReceivedItemViewHolder) {
                final MessageReceivedItemViewHolder receivedHolder = (MessageReceivedItemViewHolder) holder;
                final ChatAttachment messageAttachment;

                receivedHolder.messageText.setText(message.message);
                receivedHolder.timeText.setText(message.timestamp);
                receivedHolder.nameText.setText(message.authorUsername);

                if (message.attachmentList != null && message.attachmentList.size() > 0) {
                    messageAttachment = message.attachmentList.get(0);

                    receivedHolder.attachmentButton.setVisibility(View.VISIBLE);

                    if (messageAttachment.mime != null) {
                        if (messageAttachment.mime.contains("pdf")) {
                            receivedHolder.attachmentButton.setText("{fa-file-pdf-o}");
                        } else {
                            receivedHolder.attachmentButton.setText("{fa-file-image-o}");
                        }
                    }

                    receivedHolder.attachmentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAttachment(messageAttachment);
                        }
                    });

                } else {
                    receivedHolder.attachmentButton.setVisibility(View.GONE);
                }
            }
        }

        public void showAttachment(ChatAttachment attachment) {
            // A preview needs the attachment id; without one the tap does nothing.
            if (attachment.id == null || attachment.id.isEmpty()) {
                return;
            }

            // The preview activity receives only the id, under the "attachment_key" extra.
            Intent intent = new Intent(mainActivity, ChatAttachmentPreviewActivity.class);
            intent.putExtra("attachment_key", attachment.id);
            startActivity(intent);
        }

        @Override
        public int getItemCount() {
            return objectList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A message is drawn as sent when its author is the logged-in user; authorUserId must
            // be non-null, since equals is called on it.
            if (objectList.get(position).authorUserId.equals(currentUser.id)) {
                return TYPE_MESSAGE_SENT;
            }

            return TYPE_MESSAGE_RECEIVED;
        }


        /******
         * Message Reviced Item View Holder Class
         ****/
        public class MessageReceivedItemViewHolder extends RecyclerView.ViewHolder {

            public TextView messageText;
            public TextView timeText;
            public TextView nameText;
            public Button attachmentButton;


            /**
             * Looks up the row's views once per holder and sets the default image icon, which
             * onBindViewHolder may replace.
             */
            public MessageReceivedItemViewHolder(View itemView) {
                super(itemView);

                messageText = itemView.findViewById(R.id.text_message_body);
                timeText = itemView.findViewById(R.id.text_message_time);
                nameText = itemView.findViewById(R.id.text_message_name);
                attachmentButton = itemView.findViewById(R.id.attachment_button);
                attachmentButton.setText("{fa-file-image-o }");
            }

        }

        /******
         * Message Sent Item View Holder Class
         ****/
        public class MessageSentItemViewHolder extends RecyclerView.ViewHolder {

            public TextView messageText;
            public TextView timeText;
            public Button attachmentButton;

            /**
             * Same as the received holder but without a name field, since sent rows do not show
             * the author.
             */
            public MessageSentItemViewHolder(View itemView) {
                super(itemView);

                messageText = itemView.findViewById(R.id.text_message_body);
                timeText = itemView.findViewById(R.id.text_message_time);
                attachmentButton = itemView.findViewById(R.id.attachment_button);
                attachmentButton.setText("{fa-file-image-o }");
            }

        }

    }

}
