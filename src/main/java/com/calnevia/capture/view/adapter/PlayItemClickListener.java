/*
 * Whole-row click: opens the video through openItem with no PIN check, unlike the play and overlay
 * buttons shown on a hidden row.
 */
package com.calnevia.capture.view.adapter;

import android.view.View;

class PlayItemClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String path;
    PlayItemClickListener(VideoListAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }


    @Override
    public void onClick(View v) {
        adapter.openItem(path);
    }
}
