/*
 * Handles the widget's open button by passing the service to MainActivity.restartVideoList as its
 * context.
 */
package com.calnevia.capture.service;

import android.view.View;

import com.calnevia.capture.view.activity.MainActivity;

class OpenClickListener implements View.OnClickListener {
    final FloatingViewService service;

    OpenClickListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        MainActivity.restartVideoList(service);
    }
}
