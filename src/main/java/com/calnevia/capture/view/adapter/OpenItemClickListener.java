/*
 * Thumbnail click: opens the row's video through VideoListAdapter.openItem, which removes the row
 * instead when the file no longer exists.
 */
package com.calnevia.capture.view.adapter;

import android.view.View;

class OpenItemClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String path ;
    OpenItemClickListener(VideoListAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        adapter.openItem(path);
    }
}
