/*
 * Ad-closed callback used by VideoViewActivity's back handling; once the interstitial closes, it
 * finishes the player screen.
 */
package com.calnevia.capture.view.activity;

import com.calnevia.capture.util.AdClosedListener;

class VideoBackCallback implements AdClosedListener {
    private final VideoViewActivity activity;

    VideoBackCallback(VideoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.finish();
    }
}
