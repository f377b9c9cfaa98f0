/*
 * Handles the widget's settings button by passing the service to MainActivity.startSettings as its
 * context.
 */
package com.calnevia.capture.service;

import android.view.View;

import com.calnevia.capture.view.activity.MainActivity;

class SettingsClickListener implements View.OnClickListener {
    final FloatingViewService service;

    SettingsClickListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        MainActivity.startSettings(service);
    }
}
