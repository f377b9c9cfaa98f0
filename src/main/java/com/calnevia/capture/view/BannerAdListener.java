/*
 * Ties the banner's visibility to its load result. A loaded ad makes BannerCustomAdView's adView
 * visible, and a failed load sets it GONE so it takes no layout space. The other ad events are
 * only logged.
 */
package com.calnevia.capture.view;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.calnevia.capture.util.Logger;

class BannerAdListener extends AdListener {
    final BannerCustomAdView bannerView;

    BannerAdListener(BannerCustomAdView bannerView) {
        this.bannerView = bannerView;
    }


    @Override
    public void onAdLoaded() {
        Logger.log("Admob", "onAdLoaded>>>");
        bannerView.adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code is only logged; every failure hides the banner the same way.
        Logger.log("Admob", "onAdFailedToLoad>>>errorCode:" + errorCode);
        bannerView.adView.setVisibility(View.GONE);
    }

    @Override
    public void onAdOpened() {
        Logger.log("Admob", "onAdOpened>>>");
    }

    @Override
    public void onAdLeftApplication() {
        Logger.log("Admob", "onAdLeftApplication>>>");
    }

    @Override
    public void onAdClosed() {
        Logger.log("Admob", "onAdClosed>>>");
    }
}
