/*
 * Runnable that VideoTrimmerActivity posts to the UI thread when the trimmer reports its video
 * prepared; it shows a short toast.
 */
package com.calnevia.capture.view.activity;

import android.widget.Toast;

class VideoPreparedToast implements Runnable {
    private final VideoTrimmerActivity activity;

    VideoPreparedToast(VideoTrimmerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "onVideoPrepared", Toast.LENGTH_SHORT).show();
    }
}
