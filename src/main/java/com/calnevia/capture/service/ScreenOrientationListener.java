/*
 * Rebuilds the recording's virtual display whenever the display rotation changes. The orientation
 * sensor fires often, so only a rotation that differs from service.lastRotation acts. The old
 * virtual display is released before the service creates a new one, and any exception there ends
 * the service.
 */
package com.calnevia.capture.service;

import android.content.Context;
import android.view.OrientationEventListener;

class ScreenOrientationListener extends OrientationEventListener {
    final ScreenRecorderService service;

    ScreenOrientationListener(ScreenRecorderService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int rotation = service.display.getRotation();

        if(rotation != service.lastRotation) {
            service.lastRotation = rotation;
            try {

                if(service.virtualDisplay != null) {
                    service.virtualDisplay.release();
                }

                service.virtualDisplay = service.createVirtualDisplay();
            }
            catch(Exception e) {
                e.printStackTrace();
                // Nothing feeds the recorder any more: end the recording and the service.
                service.stopSelf();
            }
        }
    }
}
