/*
 * On a shake, stops the current recording if the "key_shake_phone" preference, read through
 * getBooleanDefaultTrue, is on. It sends the NotificationHelper.actionStop broadcast to
 * RecordingBroadcastReceiver and then calls VideoUtils.notifyRecordingStopped.
 */
package com.calnevia.capture.service;

import android.content.Intent;

import com.calnevia.capture.broadcastreceiver.RecordingBroadcastReceiver;
import com.calnevia.capture.util.Logger;
import com.calnevia.capture.util.NotificationHelper;
import com.calnevia.capture.util.PrefsHelper;
import com.calnevia.capture.util.ShakeListener;
import com.calnevia.capture.util.VideoUtils;
import com.calnevia.capture.view.App;

class ShakeDetectorListener implements ShakeListener {
    final ScreenRecorderService service;
    ShakeDetectorListener(ScreenRecorderService service) {
        this.service = service;
    }

    @Override
    public void onShake(int count) {
        Logger.log("mShakeDetector", "mShakeDetector>>>count:" + count);
        boolean shakeScreen = PrefsHelper.getInstance(App.getInstance()).getBooleanDefaultTrue("key_shake_phone");
        if (shakeScreen) {
            Logger.log("mShakeDetector", "mShakeDetector>>>destroy process");
            Intent stopAction = new Intent(App.getInstance(), RecordingBroadcastReceiver.class);
            stopAction.setAction(NotificationHelper.actionStop);
            // The intent names the receiver class explicitly, and the shake count is only logged,
            // so any count triggers the stop.
            service.sendBroadcast(stopAction);
            VideoUtils.notifyRecordingStopped();
        }
    }
}
