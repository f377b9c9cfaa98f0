/*
 * Builds and shows three small cancelable dialogs with no title: a rate prompt, a delete
 * confirmation and a PIN entry. The first two share the alert_dialog layout. They fill in its
 * title and two buttons and pass the button clicks to listener classes in this package. Those
 * listeners hold the dialog so they can dismiss it. Each call creates a new Dialog from the given
 * context.
 */
package com.calnevia.capture.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnevia.capture.live.R;

public class DialogHelper {

    public static void showRateDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The content view is set after requestWindowFeature because Android rejects window
        // features requested once content has been added.
        dialog.setContentView(R.layout.alert_dialog);
        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.rate_app);
        ((Button) dialog.findViewById(R.id.left_btn)).setText(R.string.cancel);

        ((Button) dialog.findViewById(R.id.left_btn)).setOnClickListener(new DismissClickListener(dialog));

        ((Button) dialog.findViewById(R.id.right_btn)).setText(R.string.ok);
        ((Button) dialog.findViewById(R.id.right_btn)).setOnClickListener(new RateClickListener(dialog, context));

        dialog.show();
    }

    public static void showDeleteDialog(Context context, final String path, final DeleteCallback callback) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.alert_dialog);

        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.delete_confirmation);
        ((Button) dialog.findViewById(R.id.left_btn)).setText(R.string.cancel);

        ((Button) dialog.findViewById(R.id.left_btn)).setOnClickListener(new CancelClickListener(dialog));

        ((Button) dialog.findViewById(R.id.right_btn)).setText(R.string.ok);
        ((Button) dialog.findViewById(R.id.right_btn)).setOnClickListener(new DeleteClickListener(dialog, path, callback));

        dialog.show();
    }

    /**
     * isCheckPin true verifies a saved PIN: the retype field is hidden and the button reads OK.
     * false sets a new PIN, and both fields must then match.
     */
    public static void showPinDialog(final Context context, final PinCallback callback, boolean isCheckPin) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.set_pin_layout);

        final EditText pinEdit = dialog.findViewById(R.id.enter_pin_edit);
        final EditText retypeEdit = dialog.findViewById(R.id.retype_pin_edit);
        Button setPinButton = dialog.findViewById(R.id.set_pin_btn);
        if (isCheckPin) {
            retypeEdit.setVisibility(View.GONE);
            setPinButton.setText(context.getString(R.string.ok));
        }
        // All checking happens in PinClickListener, which also decides when to dismiss; on bad
        // input the dialog stays open.
        setPinButton.setOnClickListener(new PinClickListener(isCheckPin, pinEdit, retypeEdit, context, callback, dialog));

        dialog.show();
    }
}
