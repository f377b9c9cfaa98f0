/*
 * Loads one page of recordings off the UI thread, then posts the adapter update. The query must
 * finish before notifyAdapter, so the new items are in the list that gets sorted and shown.
 */
package com.calnevia.capture.view.settings;

import com.calnevia.capture.util.Logger;

class VideoLoadThread extends Thread {

    final VideoListFragment fragment;
    final int startLimit;
    final int count;

    VideoLoadThread(VideoListFragment fragment, int startLimit, int count) {
        this.fragment = fragment;
        this.startLimit = startLimit;
        this.count = count;
    }

    @Override
    public void run() {
        Logger.log("RecordedVideoListFragment", "loadVideoList>>startLimit:" + startLimit + ":count:" + count);
        fragment.queryVideos(startLimit, count);
        fragment.notifyAdapter();
    }
}
