/*
 * Receives ad events for InterstitialAdManager and acts only when the ad is closed; every other
 * callback is empty.
 */
package com.calnevia.capture.util;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class InterstitialAdCallback extends AdListener {
    final InterstitialAdManager manager;

    InterstitialAdCallback(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdClosed() {
        // Requests the next ad at once so that canShowAd can find one loaded. It then calls the
        // listener stored by showAd and records the close time, which starts the two-minute block.
        manager.ad.loadAd(new AdRequest.Builder().build());
        manager.listener.onAdClosed();
        manager.lastShownTime = System.currentTimeMillis();
    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdClicked() {

    }
}
