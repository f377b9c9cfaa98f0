/*
 * Checks the PIN dialog when its button is clicked. In set mode both fields must be filled and
 * must match, ignoring case, and the entered PIN goes to the callback. In check mode the single
 * field is compared, also ignoring case, with the PIN saved under key_pin. The dialog is dismissed
 * only on success, so errors leave it open for another try.
 */
package com.calnevia.capture.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calnevia.capture.live.R;

final class PinClickListener implements View.OnClickListener {
    final boolean isCheckPin;
    final EditText pinEdit, retypeEdit;
    final Context context;
    final PinCallback callback;
    final Dialog dialog;

    PinClickListener(boolean isCheckPin, EditText pinEdit, EditText retypeEdit, Context context, PinCallback callback, Dialog dialog) {
        this.isCheckPin = isCheckPin;
        this.pinEdit = pinEdit;
        this.retypeEdit = retypeEdit;
        this.context = context;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!isCheckPin) {
            // If either field is empty, both fields get an error message, even the one that was
            // filled.
            if (TextUtils.isEmpty(pinEdit.getText().toString()) || TextUtils.isEmpty(retypeEdit.getText().toString())) {

                pinEdit.setError(context.getString(R.string.enter_pin));
                retypeEdit.setError(context.getString(R.string.retype_pin));
                return;
            } else if (!pinEdit.getText().toString().equalsIgnoreCase(retypeEdit.getText().toString())) {

                retypeEdit.setError(context.getString(R.string.pin_not));
                return;
            }
        }

        if (isCheckPin) {
            if (TextUtils.isEmpty(pinEdit.getText().toString())) {
                pinEdit.setError(context.getString(R.string.enter_pin));
                return;
            }
            String savedPin = PrefsHelper.getInstance(context).getString("key_pin");
            // getString returns "" when no PIN is saved, and an empty entry was already rejected
            // above, so with nothing saved every check fails.
            if (savedPin.equalsIgnoreCase(pinEdit.getText().toString())) {
                callback.onPinEntered(pinEdit.getText().toString());
                dialog.dismiss();
            } else {
                Toast.makeText(context, context.getString(R.string.pin_not), Toast.LENGTH_SHORT).show();
                // The dialog stays open; the callback decides what happens after a wrong PIN.
                callback.onPinIncorrect();
            }
        } else {
            Toast.makeText(context, R.string.pin_success, Toast.LENGTH_SHORT).show();

            // This listener does not store the PIN; saving it under key_pin is up to the callback.
            callback.onPinEntered(pinEdit.getText().toString());
            dialog.dismiss();
        }
    }
}
