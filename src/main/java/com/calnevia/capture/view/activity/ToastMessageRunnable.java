/*
 * Runnable that shows a given message as a short toast over VideoTrimmerActivity; the trimmer
 * passes its error messages through it via runOnUiThread.
 */
package com.calnevia.capture.view.activity;

import android.widget.Toast;

class ToastMessageRunnable implements Runnable {
    private final String message;
    private final VideoTrimmerActivity activity;

    ToastMessageRunnable(VideoTrimmerActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
