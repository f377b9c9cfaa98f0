/*
 * Opens BarcodeScannerActivity when the widget's barcode button is tapped, adding the new-task
 * flag because a service has no task for the activity to join.
 */
package com.calnevia.capture.service;

import android.content.Intent;
import android.view.View;

import com.calnevia.capture.view.activity.BarcodeScannerActivity;

class BarcodeClickListener implements View.OnClickListener {
    final FloatingViewService service;

    BarcodeClickListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(service, BarcodeScannerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);

    }
}
