package com.calnevia.capture.view.adapter;

import android.view.View;

/**
 * Forwards a tap on the first-row overlay to the screen's listener.
 */
class FakeViewClickListener implements View.OnClickListener {
    final com.calnevia.capture.view.adapter.VideoListAdapter adapter;

    FakeViewClickListener(VideoListAdapter adapter) {
        super();
        this.adapter = adapter;
        return;
    }


    @Override
    public void onClick(View v) {
        adapter.listener.onFakeViewClick();
    }
}
