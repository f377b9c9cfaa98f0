/*
 * Play button on a hidden row: opens the file, but first asks for a PIN when "key_set_pin" is true
 * and no PIN has been entered yet. Request type 2 makes PinVerifiedCallback call openItem with the
 * same path.
 */
package com.calnevia.capture.view.adapter;

import android.view.View;

import com.calnevia.capture.util.PrefsHelper;
import com.calnevia.capture.util.VideoUtils;

class PlayContentClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String path;
    PlayContentClickListener(VideoListAdapter adapter, String path) {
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
