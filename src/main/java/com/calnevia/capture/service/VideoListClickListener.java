/*
 * Handles the widget's video list button by passing the service to MainActivity.startVideoList as
 * its context.
 */
package com.calnevia.capture.service;

import android.view.View;

import com.calnevia.capture.view.activity.MainActivity;

class VideoListClickListener implements View.OnClickListener {
    final FloatingViewService service;

    VideoListClickListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        MainActivity.startVideoList(service);
    }
}
