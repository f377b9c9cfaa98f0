/*
 * Click on the hidden-content overlay: applies the same PIN gate as the play-content button, then
 * calls openItem. Request type 2 tells PinVerifiedCallback to open the file rather than unhide it.
 */
package com.calnevia.capture.view.adapter;

import android.view.View;

import com.calnevia.capture.util.PrefsHelper;
import com.calnevia.capture.util.VideoUtils;

class ShowContentClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String path;
    ShowContentClickListener(VideoListAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }


    @Override
    public void onClick(View v) {
        if (!VideoUtils.pinEntered && PrefsHelper.getInstance(adapter.activity).getBoolean("key_set_pin")) {
            adapter.requestPin(2, path);
        } else {
            adapter.openItem(path);
        }
    }
}
