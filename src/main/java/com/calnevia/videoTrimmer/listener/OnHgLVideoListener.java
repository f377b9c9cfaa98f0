/*
 * Callback that HgLVideoTrimmer fires from onPrepared once its video is ready.
 */
package com.calnevia.videoTrimmer.listener;

public interface OnHgLVideoListener {
    void onVideoPrepared();
}
