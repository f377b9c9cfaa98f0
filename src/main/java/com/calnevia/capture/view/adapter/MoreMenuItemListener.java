/*
 * Handles the row popup menu: the edit entry opens VideoTrimmerActivity for the path and title,
 * and the hide entry asks the adapter to hide the item whose name equals the title.
 */
package com.calnevia.capture.view.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.calnevia.capture.live.R;
import com.calnevia.capture.view.activity.VideoTrimmerActivity;

class MoreMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final VideoListAdapter adapter;
    final String title;
    final String path;

    MoreMenuItemListener(VideoListAdapter adapter, String title, String path) {
        this.adapter = adapter;
        this.title = title;
        this.path = path;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.item_edit_content:
                VideoTrimmerActivity.startTrimmer(adapter.activity, path, title);
                break;
            case R.id.item_hide_content:
                // Passing false means hide: setItemHidden moves the item to its hidden path and
                // disables it.
                adapter.setItemHidden(title, false);
                break;
        }

        // Returns true for every id, including ones not matched above, so each click counts as
        // handled.
        return true;
    }
}
