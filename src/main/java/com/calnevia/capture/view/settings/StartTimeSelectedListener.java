/*
 * Saves the start-time spinner's chosen position as the key_start_time int that SettingsFragment
 * restores as the selection. Selections are stored only once the fragment's startTimeReady flag is
 * true, and clearing the selection stores nothing.
 */
package com.calnevia.capture.view.settings;

import android.view.View;
import android.widget.AdapterView;

import com.calnevia.capture.util.Logger;
import com.calnevia.capture.util.PrefsHelper;

class StartTimeSelectedListener implements AdapterView.OnItemSelectedListener {

    final SettingsFragment fragment;

    StartTimeSelectedListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (fragment.startTimeReady) {
            Logger.log("ITEM_SELECTED", "onItemSelected>>position:" + position + ":adapterView:" + adapterView.isClickable());
            PrefsHelper.getInstance(fragment.activity).putInt("key_start_time", position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
