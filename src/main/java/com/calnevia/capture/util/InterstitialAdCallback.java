package com.calnevia.capture.util;

import com.google.android.gms.ads.a_2;

class InterstitialAdCallback extends a_2 {
    final InterstitialAdManager manager;

    InterstitialAdCallback(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void a() {

    }

    @Override
    public void a(int i) {

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {
        manager.ad.a(new com.google.android.gms.ads.e().a());
        manager.listener.onAdClosed();
        // Stamped after the listener runs, so a canShowAd call made inside onAdClosed still sees
        // the previous time.
        manager.lastShownTime = System.currentTimeMillis();
    }

    @Override
    public void d() {

    }

    @Override
    public void e() {

    }
}
