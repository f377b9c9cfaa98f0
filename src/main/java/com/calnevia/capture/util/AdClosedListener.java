package com.calnevia.capture.util;

/**
 * Called from InterstitialAdCallback.onAdClosed() before lastShownTime is updated.
 */
public interface AdClosedListener {
    void onAdClosed();
}
