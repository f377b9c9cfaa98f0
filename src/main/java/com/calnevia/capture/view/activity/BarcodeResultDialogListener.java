/*
 * Handles the Ok button of the scan-result dialog by dismissing the dialog and then finishing
 * BarcodeScannerActivity, so one tap closes the dialog and the scanning screen.
 */
package com.calnevia.capture.view.activity;

import android.content.DialogInterface;

class BarcodeResultDialogListener implements DialogInterface.OnClickListener {
    private final BarcodeScannerActivity activity;

    BarcodeResultDialogListener(BarcodeScannerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
