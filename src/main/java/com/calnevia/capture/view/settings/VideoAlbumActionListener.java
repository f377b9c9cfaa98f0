/*
 * Forwards adapter item actions to the fragment held by the notify task: opening a video starts
 * playback of that path, and a fake-view click stops recording.
 */
package com.calnevia.capture.view.settings;

import com.calnevia.capture.view.adapter.VideoItemListener;

class VideoAlbumActionListener implements VideoItemListener {

    final VideoListNotifyTask parent;

    VideoAlbumActionListener(VideoListNotifyTask parent) {
        this.parent = parent;
    }

    @Override
    public void onOpenVideo(String videoPath) {
        parent.fragment.openVideo(videoPath);
    }

    @Override
    public void onFakeViewClick() {
        parent.fragment.stopRecording();
    }
}
