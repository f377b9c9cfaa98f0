/*
 * Runnable that VideoTrimmerActivity hands to runOnUiThread after storing a trim result; it shows
 * a long toast saying the edit succeeded.
 */
package com.calnevia.capture.view.activity;

import android.widget.Toast;

class EditSuccessToast implements Runnable {
    private final VideoTrimmerActivity activity;

    EditSuccessToast(VideoTrimmerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "Video edit successfully",
                Toast.LENGTH_LONG).show();
    }
}
