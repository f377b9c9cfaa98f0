/*
 * Screen that shows a live ZXing camera preview and reports each decoded barcode in a dialog.
 * setupViews inflates the layout and registers this activity as the scanner's result handler. The
 * camera starts in onResume and stops in onPause. A result opens a dialog whose Ok button closes
 * the screen through BarcodeResultDialogListener.
 */
package com.calnevia.capture.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.zxing.Result;
import com.calnevia.capture.live.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarcodeScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    public void setupViews() {
        setContentView(R.layout.bar_code);
        scannerView = findViewById(R.id.zxingscanner);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BarcodeBackListener(this));
        scannerView.setResultHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera runs while the screen is in the foreground, so it opens again on return.
        scannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scannerView != null) scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Scan result");
        builder.setMessage(result.getText());
        AlertDialog dialog = builder.create();
        // Back dismisses the dialog without finishing the screen; only Ok goes through
        // BarcodeResultDialogListener and finishes it.
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
                new BarcodeResultDialogListener(this));
        dialog.show();
    }
}
