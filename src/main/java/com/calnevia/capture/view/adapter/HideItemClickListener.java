package com.calnevia.capture.view.adapter;

import android.view.View;

import com.calnevia.capture.model.MediaFile;
import com.calnevia.capture.util.Logger;
import com.calnevia.capture.util.PrefsHelper;
import com.calnevia.capture.util.VideoUtils;

/**
 * Show button on a hidden row. The PIN is asked for only when one is set and has not been entered
 * yet in this process. VideoUtils.pinEntered stays true after that.
 */
class HideItemClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final MediaFile item;
    HideItemClickListener(VideoListAdapter adapter, MediaFile item) {
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public void onClick(View v) {
        Logger.log("VideoListRecyclerViewAdapter", "Utility.IS_SET_PIN:" + VideoUtils.pinEntered +":" + PrefsHelper.getInstance(adapter.activity).getBoolean("key_set_pin"));
        if (!VideoUtils.pinEntered && PrefsHelper.getInstance(adapter.activity).getBoolean("key_set_pin")) {
            // Request type 1 carries the item's name, not its path.
            adapter.requestPin(1, item.getName());
        } else {
            adapter.setItemHidden(item.getName(), true);
        }
    }
}
