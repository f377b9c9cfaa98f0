/*
 * When the interstitial ad closes, carries out the fragment's pending action: starting recording
 * or opening the chosen video.
 */
package com.calnevia.capture.view.settings;

import com.calnevia.capture.util.AdClosedListener;

class VideoListRefreshCallback implements AdClosedListener {
    final VideoListFragment fragment;

    VideoListRefreshCallback(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdClosed() {
        fragment.refreshVideoList();
    }
}
