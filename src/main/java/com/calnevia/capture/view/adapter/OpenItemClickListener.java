package com.calnevia.capture.view.adapter;

import android.view.View;

/**
 * Thumbnail click, same as a row click: opens the file, or drops the row if the file no longer
 * exists.
 */
class OpenItemClickListener implements View.OnClickListener {
    final com.calnevia.capture.view.adapter.VideoListAdapter adapter;
    final String path ;
    OpenItemClickListener(VideoListAdapter adapter, String path) {
        super();
        this.adapter = adapter;
        this.path = path;
        return;
    }

    @Override
    public void onClick(View v) {
        adapter.openItem(path);
    }
}
