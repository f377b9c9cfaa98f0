/*
 * Click listener for the back button of SettingsActivity; a click finishes that activity.
 */
package com.calnevia.capture.view.activity;

import android.view.View;

class SettingsBackListener implements View.OnClickListener {
    private final SettingsActivity activity;

    SettingsBackListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
