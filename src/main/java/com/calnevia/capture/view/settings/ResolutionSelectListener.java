/*
 * Saves the video resolution chosen in the settings spinner under key_video_res.
 */
package com.calnevia.capture.view.settings;

import android.view.View;
import android.widget.AdapterView;

import com.calnevia.capture.util.PrefsHelper;

class ResolutionSelectListener implements AdapterView.OnItemSelectedListener {

    final SettingsFragment fragment;

    ResolutionSelectListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Events that arrive while resolutionReady is false are ignored, so nothing is written
        // then. The cast needs the spinner's items to be Strings.
        if (this.fragment.resolutionReady) {
            PrefsHelper.getInstance(this.fragment.activity).putString("key_video_res", (String) this.fragment.resolutionSpinner.getItemAtPosition(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
