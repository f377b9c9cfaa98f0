/*
 * A LinearLayout that holds one banner AdView. Each constructor stores the context and calls
 * initAdView. initAdView creates the AdView, sets its size and its unit id from resources, adds it
 * as a child and starts a load right away. showAd attaches BannerAdListener, which shows or hides
 * the banner when that load ends.
 */
package com.calnevia.capture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calnevia.capture.util.Logger;
import com.calnevia.capture.live.R;

public class BannerCustomAdView extends LinearLayout {
    private Context context;
    AdView adView;

    public BannerCustomAdView(Context context) {
        super(context);
        this.context = context;
        initAdView();
    }

    public BannerCustomAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAdView();
    }

    public BannerCustomAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAdView();
    }

    private void initAdView() {

        adView = new AdView(context);
        adView.setAdSize(AdSize.g);
        // The ad unit id comes from a string resource, so it can be changed without a code edit.
        adView.setAdUnitId(context.getString(R.string.ADMOB_BANNAR_ID));

        BannerCustomAdView.this.addView(adView);
        loadAd();
    }

    /**
     * Each call builds a new default AdRequest with no options set and reloads the same AdView.
     */
    public void loadAd() {
        AdRequest loadRequestBuilder = new AdRequest.Builder().build();

        adView.loadAd(loadRequestBuilder);
    }

    /**
     * The listener that shows or hides the banner is attached only while adView is loading.
     */
    public void showAd() {
        Logger.log("BannerCustomAdViewAdTAG", "showAd:" + adView.isLoading());
        if (adView != null && adView.isLoading()) {
            adView.setAdListener(new BannerAdListener(this));
        }
    }
}
