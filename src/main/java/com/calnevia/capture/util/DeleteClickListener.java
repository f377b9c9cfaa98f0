/*
 * Handles the confirm button of the delete dialog: it dismisses the dialog, deletes the file at
 * path, and reports the result to the callback.
 */
package com.calnevia.capture.util;

import android.app.Dialog;
import android.view.View;

import java.io.File;

final class DeleteClickListener implements View.OnClickListener {
    final Dialog dialog;
    final String path;
    final DeleteCallback callback;

    DeleteClickListener(Dialog dialog, String path, DeleteCallback callback) {
        this.dialog = dialog;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();

        File file = new File(path);
        if (file.exists()) {
            boolean result = file.delete();
            if (result) {
                callback.onDeleted(path);
            } else {
                callback.onDeleteFailed();
            }
        } else {
            // A file that is already gone counts as deleted, so the callback still gets onDeleted
            // with the path.
            callback.onDeleted(path);
        }
    }
}
