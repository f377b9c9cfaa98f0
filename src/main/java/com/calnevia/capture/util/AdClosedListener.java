package com.calnevia.capture.util;

/**
 * Called from InterstitialAdCallback.c() before lastShownTime is updated.
 */
public interface AdClosedListener {
    void onAdClosed();
}
