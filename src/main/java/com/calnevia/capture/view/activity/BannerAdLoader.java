/*
 * Runnable that MainActivity posts after a delay; when it runs, it looks up the banner view by id
 * in that activity and calls showAd on it.
 */
package com.calnevia.capture.view.activity;

import com.calnevia.capture.live.R;
import com.calnevia.capture.view.BannerCustomAdView;

class BannerAdLoader implements Runnable {
    private final MainActivity activity;

    BannerAdLoader(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        ((BannerCustomAdView) activity.findViewById(R.id.bannar_ad)).showAd();
    }
}
