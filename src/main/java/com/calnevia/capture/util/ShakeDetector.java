/*
 * Turns accelerometer readings into a running shake count for a ShakeListener. Each reading's
 * magnitude is measured against gravity. A strong reading counts as a shake unless it comes within
 * 500 ms of the last one, and the count starts again at 1 after a pause of more than 3 seconds.
 * Readings are ignored until setListener is called.
 */
package com.calnevia.capture.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    private ShakeListener listener;
    private long lastShakeTime;
    private int shakeCount;

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;
            // Magnitude in units of gravity: a phone at rest reads about 1, so the 2.1 threshold
            // needs a little over twice gravity.
            float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);
            Logger.log("mShakeDetector", "mShakeDetector>>>mShakeCount:" + shakeCount + ":gForce:" + gForce + ":");
            if (gForce > 2.1F) {
                long nowTime = System.currentTimeMillis();
                // ignore shakes that come too close together
                if (lastShakeTime + 500L > nowTime) {
                    return;
                }
                // start counting again after a long pause
                if (lastShakeTime + 3000L < nowTime) {
                    shakeCount = 0;
                }
                lastShakeTime = nowTime;
                shakeCount++;
                listener.onShake(shakeCount);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Ignoring this event
    }
}
