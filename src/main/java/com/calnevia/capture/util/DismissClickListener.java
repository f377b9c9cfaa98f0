/*
 * Closes the dialog it holds when clicked; DialogHelper puts it on the rate dialog's cancel
 * button.
 */
package com.calnevia.capture.util;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;

    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
