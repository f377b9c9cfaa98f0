package com.google.android.gms.ads;

/*
 * Stand-in for the ads SDK (not served here), with only the members this app calls. There is no
 * ad server: a request "loads" at once with an empty ad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClicked() {
    }
}
