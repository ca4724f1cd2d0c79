/*
 * Receives Firebase Cloud Messaging messages, turns them into system notifications, and forwards
 * new registration tokens to FCM. onMessageReceived takes one of two paths. When enable_custom
 * parses as true, it stores extra_data and passes the data map to showNotificationCustom, which
 * leaves layout and image loading to CustomNotification. Otherwise it needs title, body and
 * click_action in the data payload, falls back to the message's notification payload if they are
 * missing, and calls showNotification. Both paths create the same channel on API 26 and later,
 * find the app's launcher activity for the tap intent, attach extra_data as an extra, and post the
 * result.
 */
package hm.firebase.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import emulator.snes.nes.gba.retro.allinone.R;

import hm.firebase.FCM;
import hm.utils.Utility;

import java.util.Map;
import java.util.Random;

public class MyServicesFCM extends FirebaseMessagingService {
    private static final String TAG = "HM.FCM";

    /**
     * Shared with CustomNotification's builder, so both kinds of notification use the channel
     * created here.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "sec";
    public static final String NOTIFICATION_CHANNEL_NAME = "SEChanel";

    private static final String TITLE = "title";
    private static final String BODY = "body";
    private static final String EXTRA_DATA = "extra_data";
    /**
     * Parsed with Boolean.parseBoolean, so only "true" in any letter case turns on the custom
     * path.
     */
    private static final String ZP_CUSTOM_KEY = "enable_custom";
    private static final String CLICK_ACTION = "click_action";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "Receive message!!");
        Map<String, String> data = remoteMessage.getData();
        boolean isCustom = false;
        if (data.containsKey(ZP_CUSTOM_KEY)) {
            try {
                // parseBoolean gives false for null and for any text other than "true".
                isCustom = Boolean.parseBoolean(data.get(ZP_CUSTOM_KEY));
            } catch (Exception e) {
                isCustom = false;
            }
        }
        if (isCustom) {
            if (data.containsKey(EXTRA_DATA)) {
                // Stored before showing, so it is kept even when showNotificationCustom decides
                // not to show anything.
                FCM.getInstance().putExtraData(data.get(EXTRA_DATA));
            }
            showNotificationCustom(getApplicationContext(), data);
        } else {
            // All three keys are needed; if any one is missing, this path is skipped even though
            // the others are present.
            if (!remoteMessage.getData().isEmpty() && (data.containsKey(TITLE) && data.containsKey(BODY))
                    && data.containsKey(CLICK_ACTION)) {
                String title = data.get(TITLE);
                String body = data.get(BODY);
                String click_action = data.get(CLICK_ACTION);
                String extra_data = "";
                if (data.containsKey(EXTRA_DATA)) {
                    extra_data = data.get(EXTRA_DATA);
                    FCM.getInstance().putExtraData(extra_data);
                }
                showNotification(getApplicationContext(), title, body, click_action, extra_data);
            } else if (remoteMessage.getNotification() != null) {
                // Data payload incomplete: fall back to the notification payload
                String click_action = remoteMessage.getNotification().getClickAction();
                // The notification payload's title and body may be null here, and the extra is
                // always empty on this path.
                showNotification(getApplicationContext(), remoteMessage.getNotification().getTitle(),
                        remoteMessage.getNotification().getBody(), click_action, "");
            }
        }
    }

    /**
     * Show normal notification
     *
     * @param title        as Notification title
     * @param body         as Notification body
     * @param click_action as Action when notification clicked
     * @param extra_data   as extra passed to the launched activity
     */
    private void showNotification(Context context, String title, String body, String click_action, String extra_data) {
        Log.d(TAG, "Received notification: title = " + title + ", body = " + body);

        // Unlike the custom path, there is no override here: a visible activity always suppresses
        // the notification.
        if (Utility.isActivityVisible()) {
            Log.e(TAG, "App is running, don't show notification");
            return;
        }

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist from API 26 onward. CustomNotification builds with the same
        // NOTIFICATION_CHANNEL_ID, so both kinds of notification post to this channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // This runs for every message; settings such as importance, lights and vibration take
            // effect only when the channel is first created.
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance
            );
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            // The pattern waits 0 ms, vibrates 250 ms, pauses 250 ms, then vibrates 250 ms.
            notificationChannel.setVibrationPattern(new long[]{0, 250, 250, 250});
            mNotifyMgr.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builderNotify = getNormalNotification(context, title, body);
        String pac = context.getPackageName();
        PendingIntent pendingIntent = null;
        Class<?> mClass = null;
        try {
            // If the package has no launcher activity, the lookup yields null and the resulting
            // exception is caught, so nothing is shown.
            String className = context.getPackageManager().getLaunchIntentForPackage(pac).getComponent().getClassName();
            Log.i("Notify", "className: " + className);
            mClass = Class.forName(className);
        } catch (Exception e) {
            return;
        }
        Intent intent = null;
        if (mClass == null) intent = new Intent(click_action);
        else intent = new Intent(context, mClass);
        intent.putExtra(EXTRA_DATA, extra_data);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, so a newer extra_data replaces the extra in earlier notifications still
        // on screen.
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builderNotify.setContentIntent(pendingIntent);
        // A random ID keeps each normal notification separate instead of replacing the previous
        // one.
        mNotifyMgr.notify(new Random().nextInt(), builderNotify.build());
    }

    /**
     * Set View Style Default Notification
     *
     * @param title
     * @param content
     * @return the configured builder
     */
    private NotificationCompat.Builder getNormalNotification(Context mContext, String title, String content) {
        // Only the builder is returned, so the caller can still add the content intent before
        // building.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentInfo("Info")
                .setContentTitle(title)
                .setContentText(content).setSmallIcon(R.mipmap.ic_launcher);
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notificationBuilder;
    }

    private void showNotificationCustom(Context context, Map<String, String> data) {
        // Built before the visibility check, because the alwaysShow flag it reads from the data
        // decides whether to continue.
        CustomNotification mCustom = new CustomNotification(this, data);
        // Shows the notification when no activity is visible, or when alwaysShow was 1.
        if (Utility.isActivityVisible() && !mCustom.isAlwaysShow) return;
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance
            );
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setVibrationPattern(new long[]{0, 250, 250, 250});
            mNotifyMgr.createNotificationChannel(notificationChannel);
        }
        String pac = context.getPackageName();
        Class<?> mClass = null;
        try {
            String className = context.getPackageManager().getLaunchIntentForPackage(pac).getComponent().getClassName();
            Log.i(TAG, "className: " + className);
            mClass = Class.forName(className);
        } catch (Exception e) {
            return;
        }
        Intent intent = null;
        if (mClass == null) intent = new Intent("");
        else intent = new Intent(context, mClass);
        if (data.containsKey(EXTRA_DATA)) {
            String extra_data = data.get(EXTRA_DATA);
            intent.putExtra(EXTRA_DATA, extra_data);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification mNotifyCustom = mCustom.generateNotification(pendingIntent);
        // Uses the same ID the image tasks post under, so their later posts update this
        // notification; a repeated customID replaces an earlier notification that has the same ID.
        mNotifyMgr.notify(mCustom.notificationID, mNotifyCustom);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The new token is handed to the FCM singleton; the superclass call comes first.
        FCM.getInstance().updateNewToken(s);
    }
}
