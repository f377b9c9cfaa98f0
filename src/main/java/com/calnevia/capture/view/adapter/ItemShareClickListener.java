package com.calnevia.capture.view.adapter;

import android.view.View;

import com.calnevia.capture.util.VideoUtils;

/**
 * Share button: hands the file path to VideoUtils.shareVideo together with the adapter's activity.
 */
class ItemShareClickListener implements View.OnClickListener {
    final com.calnevia.capture.view.adapter.VideoListAdapter adapter;
    final String path;
    ItemShareClickListener(VideoListAdapter adapter, String path) {
        super();
        this.adapter = adapter;
        this.path = path;
        return;
    }


    @Override
    public void onClick(View v) {
        VideoUtils.shareVideo(path, adapter.activity);
    }
}
