/*
 * Both actions build an explicit intent for ScreenRecorderService on the application context.
 * Start copies the call type into it and posts a ServiceStartRunnable on the main looper after the
 * configured delay; stop stops the service at once.
 */
package com.calnevia.capture.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.calnevia.capture.service.ScreenRecorderService;
import com.calnevia.capture.util.NotificationHelper;
import com.calnevia.capture.util.PrefsHelper;
import com.calnevia.capture.util.VideoUtils;

/**
 * Receives the start and stop actions. Start waits the start time chosen in settings, then starts
 * ScreenRecorderService with the call type; stop stops the service.
 */
public class RecordingBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The posted start runs after onReceive returns, so it keeps the application context
        // rather than the receiver's.
        Context appContext = context.getApplicationContext();
        Intent serviceIntent = new Intent(appContext, ScreenRecorderService.class);
        if (NotificationHelper.actionStart.equals(intent.getAction())) {
            // A start intent without a call type passes 0 on.
            serviceIntent.putExtra("extra_call_type", intent.getIntExtra("extra_call_type", 0));
            int startTime = VideoUtils.getStartTime(PrefsHelper.getInstance(appContext).getInt("key_start_time"));
            // startTime counts seconds, so 3 gives a 3000 ms delay; 1000L keeps the product a
            // long.
            new Handler(Looper.getMainLooper()).postDelayed(new ServiceStartRunnable(appContext, serviceIntent), startTime * 1000L);
        } else if (NotificationHelper.actionStop.equals(intent.getAction())) {
            appContext.stopService(serviceIntent);
        }
    }
}
