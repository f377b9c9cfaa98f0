/*
 * Delete button of a row: opens the delete dialog for that row's path and passes the adapter as
 * the DeleteCallback, whose onDeleted removes the row and its storage record.
 */
package com.calnevia.capture.view.adapter;

import android.view.View;

import com.calnevia.capture.util.DialogHelper;

class ItemActionClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String path;
    ItemActionClickListener(VideoListAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    @Override
    public void onClick(View v){
        DialogHelper.showDeleteDialog(adapter.activity, path, adapter);
    }
}
