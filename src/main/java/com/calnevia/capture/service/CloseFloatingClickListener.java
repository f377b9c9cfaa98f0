/*
 * Closes the floating widget: it stores key_floating_show as false, which ScreenRecorderService
 * checks before starting the widget again, then stops FloatingViewService.
 */
package com.calnevia.capture.service;

import android.view.View;

import com.calnevia.capture.util.PrefsHelper;
import com.calnevia.capture.view.App;

class CloseFloatingClickListener implements View.OnClickListener {
    final FloatingViewService service;

    CloseFloatingClickListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        PrefsHelper.getInstance(App.getInstance()).putBoolean("key_floating_show", false);
        service.stopSelf();
    }
}
