/*
 * Closes the dialog it holds when clicked; DialogHelper puts it on the delete dialog's cancel
 * button.
 */
package com.calnevia.capture.util;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final Dialog dialog;

    CancelClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
