/*
 * Posts the recording-control notification (id 111000) and a separate finished notification (id
 * 222000), and builds the notification a foreground service needs. The recording notification's
 * manager and builder are cached in static fields. showRecordingNotification creates them when
 * either is missing, and updateRecordingNotification reuses them to change the title and sound.
 * cancelRecordingNotification removes the notification and clears both fields, so the next show
 * starts from a new builder. The finished notification has its own cached manager and builder,
 * which are never cleared. The key_noti_show preference decides whether the recording notification
 * is ongoing and whether it comes back after a recording ends.
 */
package com.calnevia.capture.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.calnevia.capture.broadcastreceiver.RecordingBroadcastReceiver;
import com.calnevia.capture.live.R;
import com.calnevia.capture.view.App;
import com.calnevia.capture.view.activity.MainActivity;

public class NotificationHelper {
     private static NotificationManager notificationManager;
     private static NotificationManager secondaryNotificationManager;

    private static NotificationCompat.Builder builder, secondaryBuilder;

    public static String actionStart = "ACTION_IS_START", actionStop = "ACTION_IS_STOP";
    static String channelId = "channel_id_record";

    /**
     * Works only on Android 8.0 and later, where notifications need a channel. Creating a channel
     * whose id already exists is allowed, which is why every show call can run this. Importance,
     * lights and vibration are fixed when the channel is first created; later calls can change
     * only its name and description.
     */
    private static void createChannel(NotificationManager notificationManager, String channelId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, App.getInstance().getString(R.string.my_notification), importance);
            notificationChannel.setDescription(App.getInstance().getString(R.string.channel_des));
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);


            notificationManager.createNotificationChannel(notificationChannel);

        }
    }

    public static void showRecordingNotification(boolean isRecording, Context context) {
        // Builds a new manager and builder only when either is missing; otherwise the cached
        // builder is changed in place and keeps settings from earlier calls.
        if (notificationManager == null || builder == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(context, channelId);
        }
        createChannel(notificationManager, channelId);
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Tapping the notification brings MainActivity to the front, or starts it in a new task if
        // needed.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                111000,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT
        );

        builder.setContentIntent(resultPendingIntent);

        // Start and Stop both go to RecordingBroadcastReceiver and differ only by action. That
        // keeps their PendingIntents distinct even though both use request code 111000.
        Intent startIntent = new Intent(context, RecordingBroadcastReceiver.class);
        startIntent.setAction(actionStart);
        Intent stopIntent = new Intent(context, RecordingBroadcastReceiver.class);
        stopIntent.setAction(actionStop);

        boolean isAllowNotification = PrefsHelper.getInstance(context).getBoolean("key_noti_show");

        if(!isAllowNotification)
            builder.setAutoCancel(false);

        builder.setContentTitle(context.getString(R.string.start_record_txt));


        PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 111000, startIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, 111000, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT);
        // While recording, Start is added with no PendingIntent, so tapping it does nothing; Stop
        // is wired to the stop broadcast in both branches.
        if (isRecording) {
            builder.addAction(R.drawable.play_rec_noti, context.getString(R.string.start), null);
            builder.addAction(R.drawable.stop_rec_noti, context.getString(R.string.stop), stopPendingIntent);
        } else {
            builder.addAction(R.drawable.play_rec_noti, context.getString(R.string.start), playPendingIntent);
            builder.addAction(R.drawable.stop_rec_noti, context.getString(R.string.stop), stopPendingIntent);
        }
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.start_recording);
        // Auto-cancel ends up false in every case. Ongoing is reset to false on each call, so only
        // the preference check below can make the notification sticky.
        builder.setSmallIcon(R.drawable.start_recording).setLargeIcon(b).setOngoing(false).setAutoCancel(false);

        // Reads the preference through the application context. PrefsHelper keeps the context of
        // its first caller in any case.
        if (PrefsHelper.getInstance(App.getInstance()).getBoolean("key_noti_show")

        ) {
            builder.setOngoing(true);
        }
        // Posting with the same id 111000 replaces any earlier recording notification instead of
        // adding a second one.
        notificationManager.notify(111000, builder.build());
    }


    /**
     * With a cached builder, the first action (Start) loses its PendingIntent, the title and sound
     * change, and the notification is posted again. Without one, it first builds a recording-state
     * notification, whose Start action already has no intent, and then sets a fixed English title.
     * On Android 8.0 and later the builder's sound is ignored in favor of the channel's.
     */
    public static void updateRecordingNotification(Context context) {
        if (notificationManager != null && builder != null) {
            Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/start_recording");
            builder.setSound(sound);
            builder.setContentTitle(context.getString(R.string.start_record));
            builder.mActions.get(0).actionIntent = null;
            notificationManager.notify(111000, builder.build());
        } else {
            showRecordingNotification(true, context);

            Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/start_recording");
            builder.setSound(sound);
            builder.setContentTitle("Start recording.......");
            builder.setOngoing(true);
            notificationManager.notify(111000, builder.build());
        }
    }

    /**
     * Cancels first, which clears the cached builder, so the show call at the end starts from a
     * new builder with a working Start action. showNotification adds the finished notification on
     * top.
     */
    public static void resetRecordingNotification(Context context, boolean showNotification) {
        NotificationHelper.cancelRecordingNotification();
        if (showNotification) {

            showFinishedNotification(context);
        }
        // Brings the idle controls back only when the user has turned on the persistent
        // notification.
        if (PrefsHelper.getInstance(App.getInstance()).getBoolean("key_noti_show")
        )

            NotificationHelper.showRecordingNotification(false, context);
    }

    /**
     * Has its own channel and notification id 222000, so it appears beside the recording
     * notification instead of replacing it. Tapping it opens MainActivity and dismisses it.
     */
    public static void showFinishedNotification(Context context) {
        if (secondaryNotificationManager == null || secondaryBuilder == null) {
            secondaryNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            secondaryBuilder = new NotificationCompat.Builder(context, "channel_id_record_2");
        }
        createChannel(secondaryNotificationManager, "channel_id_record_2");
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                222000,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_CANCEL_CURRENT
        );
        secondaryBuilder.setContentIntent(resultPendingIntent);

        secondaryBuilder.setContentTitle(context.getString(R.string.press_show));

        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);
        secondaryBuilder.setSmallIcon(R.mipmap.app_icon).setLargeIcon(b).setOngoing(false).setAutoCancel(true);


        secondaryBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;

        secondaryNotificationManager.notify(222000, secondaryBuilder.build());
    }

    /**
     * The notification a service shows while it runs in the foreground: on the recording channel
     * and with an icon, since from Android 8.0 an empty one is rejected.
     */
    public static Notification buildForegroundNotification(Context context) {
        // Creates the channel first so that it exists when a service uses this notification on
        // Android 8.0 or later.
        createChannel((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), channelId);
        return new NotificationCompat.Builder(context, channelId).setSmallIcon(R.drawable.start_recording)
                .setContentTitle(context.getString(R.string.app_name)).build();
    }

    /**
     * Clearing both fields makes showRecordingNotification build a new builder next time. Does
     * nothing if nothing has been shown since the last cancel.
     */
    public static void cancelRecordingNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(111000);
            notificationManager = null;
            builder = null;
        }
    }

}
