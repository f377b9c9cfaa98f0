/*
 * Receives the running count from ShakeDetector, which starts at 1 after each reset.
 */
package com.calnevia.capture.util;

public interface ShakeListener {
    void onShake(int shakeCount);
}
