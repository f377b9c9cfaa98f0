/*
 * Toggles recording from the widget's record button, choosing the branch from the service's
 * recording flag, which onEvent keeps current.
 */
package com.calnevia.capture.service;

import android.content.Intent;
import android.view.View;

import com.calnevia.capture.broadcastreceiver.RecordingBroadcastReceiver;
import com.calnevia.capture.util.NotificationHelper;
import com.calnevia.capture.util.VideoUtils;
import com.calnevia.capture.view.App;

class RecordClickListener implements View.OnClickListener {
    final FloatingViewService service;

    RecordClickListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {

        if (service.recording) {
            // A stop is sent as an explicit broadcast with NotificationHelper.actionStop, and
            // event 5 then resets the widget icons at once.
            Intent stopIntent = new Intent(App.getInstance(), RecordingBroadcastReceiver.class);
            stopIntent.setAction(NotificationHelper.actionStop);
            service.sendBroadcast(stopIntent);
            VideoUtils.notifyRecordingStopped();
        } else {
            // A start collapses the widget and raises event 4 before ScreenRecorderService has
            // begun; the service raises it again if its recorder starts. The intent has no
            // extra_call_type, so the call type is 0.
            service.collapseView.setVisibility(View.VISIBLE);
            service.expandedContainer.setVisibility(View.GONE);
            Intent intent = new Intent(service, ScreenRecorderService.class);
            service.startService(intent);
            VideoUtils.notifyRecordingStarted();
        }
    }
}
