/*
 * Click listener set as the toolbar navigation handler in BarcodeScannerActivity; a click finishes
 * that activity and so closes the scanner.
 */
package com.calnevia.capture.view.activity;

import android.view.View;

class BarcodeBackListener implements View.OnClickListener {
    private final BarcodeScannerActivity activity;

    BarcodeBackListener(BarcodeScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
