/*
 * Resumes the action that asked for a PIN. A correct PIN sets VideoUtils.pinEntered so that later
 * actions skip the prompt. Action 1 then unhides the item, and there path holds the item's name;
 * action 2 opens the file at path. A wrong PIN does nothing.
 */
package com.calnevia.capture.view.adapter;

import com.calnevia.capture.util.PinCallback;
import com.calnevia.capture.util.VideoUtils;

class PinVerifiedCallback implements PinCallback {
    final VideoListAdapter adapter;
    final int pinAction;
    final String path;
    PinVerifiedCallback(VideoListAdapter adapter, int pinAction, String path) {
        this.adapter = adapter;
        this.pinAction = pinAction;
        this.path = path;
    }


    @Override
    public void onPinEntered(String pin) {
        VideoUtils.pinEntered = true;
        if (pinAction == 1) {
            adapter.setItemHidden(path, true);
        } else if (pinAction == 2) {
            adapter.openItem(path);
        }
    }

    @Override
    public void onPinIncorrect() {

    }
}
