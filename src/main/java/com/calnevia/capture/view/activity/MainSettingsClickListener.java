/*
 * Click listener for the settings button on MainActivity; a click opens SettingsActivity with the
 * slide-in transition.
 */
package com.calnevia.capture.view.activity;

import android.view.View;

class MainSettingsClickListener implements View.OnClickListener {
    private final MainActivity activity;

    MainSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.startSettingsWithTransition(activity);
    }
}
