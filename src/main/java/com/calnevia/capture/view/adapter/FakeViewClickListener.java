/*
 * Forwards a click on the fake view to the adapter's VideoItemListener.onFakeViewClick; the
 * adapter attaches it only to row 0 while showFakeView is true.
 */
package com.calnevia.capture.view.adapter;

import android.view.View;

class FakeViewClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;

    FakeViewClickListener(VideoListAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onClick(View v) {
        adapter.listener.onFakeViewClick();
    }
}
