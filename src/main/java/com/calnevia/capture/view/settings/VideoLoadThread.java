package com.calnevia.capture.view.settings;

import com.calnevia.capture.util.Logger;

/**
 * Queries off the UI thread, then notifyAdapter posts the view update back to the UI thread.
 */
class VideoLoadThread extends Thread {

    final VideoListFragment fragment;
    final int startLimit;
    final int endLimit;

    VideoLoadThread(VideoListFragment fragment, int startLimit, int endLimit) {
        this.fragment = fragment;
        this.startLimit = startLimit;
        this.endLimit = endLimit;
    }

    @Override
    public void run() {
        Logger.log("RecordedVideoListFragment", "loadVideoList>>startLimit:" + startLimit + ":endLimit:" + endLimit);
        fragment.queryVideos(startLimit, endLimit);
        fragment.notifyAdapter();
    }
}
