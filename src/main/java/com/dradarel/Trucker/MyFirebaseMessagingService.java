/*
 * Handles Firebase Cloud Messaging callbacks. An incoming message with a notification payload
 * becomes a local notification that opens LoginActivity with the message's "fragment" data value
 * as an extra. A refreshed token goes through sendRegistrationToServer to the backend via
 * TruckerAPI, but only while a user is logged in.
 */
package com.dradarel.Trucker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.model.LoginSession;
import com.dradarel.Trucker.network.ResponseCallback;
import com.dradarel.Trucker.network.TruckerAPI;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Tag given to the wake locks in wakeUpScreen.
     */
    private static final String WAKELOCK_TAG = "trucker:wakelocktag";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Messages without a notification payload, that is data-only messages, are skipped by
            // the check above and show nothing.
            String messageBody = remoteMessage.getNotification().getBody();
            if (remoteMessage.getData() != null){
                // If the data map lacks "fragment", get returns null and the intent carries a null
                // extra.
                sendNotification(messageBody, remoteMessage.getData().get("fragment"));
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");

        // A token refreshed while nobody is logged in is neither sent nor kept here.
        sendRegistrationToServer(token);
    }

    private void  handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Registers the token for this device with the backend, if a user is logged in.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // ANDROID_ID is sent with the token so the backend can tie it to this device.
        String deviceId = Settings.Secure.getString(this.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        LoginSession session = LoginSession.getInstance();
        if (session.getLoggedUser() != null) {
            TruckerAPI.getInstance().postRegisterOrUpdateUserToken(token, deviceId, new ResponseCallback<Boolean, Object>() {
                @Override
                public void callback(Boolean success, Object response) {
                    // Failures are only silent; nothing retries the registration.
                    if (success){
                        Log.d(TAG, "token successfully registered on LnF db");
                    }
                }
            });
        }
    }

    private void scheduleJob() {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String messageBody, String fragment) {
        // CLEAR_TOP reuses a LoginActivity already in the task and finishes the activities above
        // it, so the tap returns to that activity with the new extra.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("fragment", fragment);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 and FLAG_ONE_SHOT mean the PendingIntent can be used only once;
        // FLAG_UPDATE_CURRENT gives it this message's extras, as the notification below replaces
        // the one shown before.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The text reads as the localized new-message label, a colon, then the message body.
        String alertText = LocalizationManager.getInstance().getString(Localization.NewMessage) + ": ";

        Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(largeIconBitmap)
                        .setContentTitle("Mission II")
                        .setContentText(alertText + messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps its first settings, so running this
            // for every message does not change it. On Oreo and later this channel importance, not
            // the builder's PRIORITY_HIGH, decides how the notification is presented.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void wakeUpScreen() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isInteractive();
        Log.e("screen on......", "" + isScreenOn);
        if (!isScreenOn) {
            // Runs only when the screen is not interactive; each wake lock is released
            // automatically after the 10000 ms acquire timeout.
            PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, WAKELOCK_TAG);
            wl.acquire(10000);
            PowerManager.WakeLock wl_cpu = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG);
            wl_cpu.acquire(10000);
        }
    }

}
