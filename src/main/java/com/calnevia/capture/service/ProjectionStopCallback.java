package com.calnevia.capture.service;

import android.media.projection.MediaProjection;

class ProjectionStopCallback extends MediaProjection.Callback {
    final ScreenRecorderService service;

    ProjectionStopCallback(ScreenRecorderService service) {
        this.service = service;
    }

    /**
     * Runs when the media projection ends, so recording stops with the reason "on stop" and the
     * service stops.
     */
    @Override
    public void onStop() {
        service.stopRecording("on stop");
        service.stopSelf();
    }
}
