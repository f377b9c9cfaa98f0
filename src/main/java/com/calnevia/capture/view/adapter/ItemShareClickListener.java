/*
 * Share button of a row: hands the row's file path and the adapter's activity to
 * VideoUtils.shareVideo. The path is fixed at bind time, and each rebind installs a new listener.
 */
package com.calnevia.capture.view.adapter;

import android.view.View;

import com.calnevia.capture.util.VideoUtils;

class ItemShareClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String path;
    ItemShareClickListener(VideoListAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }


    @Override
    public void onClick(View v) {
        VideoUtils.shareVideo(path, adapter.activity);
    }
}
