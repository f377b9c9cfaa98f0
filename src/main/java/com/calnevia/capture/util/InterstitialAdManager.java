package com.calnevia.capture.util;

import android.app.Activity;

import com.calnevia.capture.live.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {
    long lastShownTime;
    private static InterstitialAdManager instance;
    AdClosedListener listener;
    InterstitialAd ad;

    private InterstitialAdManager(Activity activity) {
        setupAd(activity);
    }

    /**
     * The first activity passed builds the only instance, and later calls ignore their activity
     * argument.
     */
    public static InterstitialAdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new InterstitialAdManager(activity);
        }

        return instance;
    }

    private void setupAd(Activity activity)
    {
        // The application context, since this singleton outlives the activity.
        ad = new InterstitialAd(activity.getApplicationContext());
        ad.setAdUnitId(activity.getString(R.string.ADMOB_INTERSTITIAL_ID));
        ad.loadAd(new AdRequest.Builder().build());
        ad.setAdListener(new InterstitialAdCallback(this));

    }

    public boolean canShowAd(Activity activity) {
        boolean isInternet = VideoUtils.isNetworkAvailable(activity);

        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastShownTime;
        // A lastShownTime of 0 means nothing has been shown yet. Otherwise ads are blocked for
        // 120,000 ms after the time InterstitialAdCallback.onAdClosed() recorded.
        boolean isRecentlyShown = lastShownTime != 0 && diffTime < 120000;//2 minutes

        return isInternet && ad.isLoaded() && !isRecentlyShown;
    }

    public void showAd(AdClosedListener listener) {
        // Stored before ad.show() because InterstitialAdCallback.onAdClosed() calls this listener.
        this.listener = listener;
        ad.show();
    }
}
