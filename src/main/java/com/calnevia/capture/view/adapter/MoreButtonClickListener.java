/*
 * Overflow button of a row: opens the adapter's popup menu, anchored on the holder's more button.
 * The item is held by reference, so its name and path are read at click time and reflect any
 * change setItemHidden has made since the bind.
 */
package com.calnevia.capture.view.adapter;

import android.view.View;

import com.calnevia.capture.model.MediaFile;

class MoreButtonClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final VideoViewHolder holder;
    final MediaFile item;
    MoreButtonClickListener(VideoListAdapter adapter, VideoViewHolder holder, MediaFile item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }


    @Override
    public void onClick(View v) {
        adapter.showPopupMenu(holder.moreButton, item.getName(),item.getPath());
    }
}
