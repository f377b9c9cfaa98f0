package com.calnevia.capture.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the recorder service once the start time has passed.
 */
class ServiceStartRunnable implements Runnable {
    private final Context context;
    private final Intent serviceIntent;

    ServiceStartRunnable(Context context, Intent serviceIntent) {
        this.context = context;
        this.serviceIntent = serviceIntent;
    }

    @Override
    public void run() {
        context.startService(serviceIntent);
    }
}
