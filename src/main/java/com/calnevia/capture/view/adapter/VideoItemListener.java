/*
 * Callbacks through which VideoListAdapter hands row actions to its host: opening a video by path
 * and clicking the fake view.
 */
package com.calnevia.capture.view.adapter;

public interface VideoItemListener {

    /**
     * Called only after openItem has found the file on disk.
     */
    void onOpenVideo(String path);

    void onFakeViewClick();

}
