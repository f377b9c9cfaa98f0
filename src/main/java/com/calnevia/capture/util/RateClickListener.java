/*
 * Handles the OK button of the rate dialog. It dismisses the dialog, sets key_is_rating so that
 * RatingReminder stops prompting, and then calls VideoUtils.rateApp.
 */
package com.calnevia.capture.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class RateClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;

    RateClickListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        PrefsHelper.getInstance(context).putBoolean("key_is_rating", true);
        VideoUtils.rateApp(context);
    }
}
