/*
 * Wraps a NativeExpressAdView in a LinearLayout, sized to the full screen width and a fixed
 * height. Every constructor requests an ad right away.
 */
package com.calnevia.capture.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class CustomNativeAdView extends LinearLayout {

    private NativeExpressAdView adView;

    public CustomNativeAdView(Context context) {
        super(context);
        setupAdView(context);
    }

    public CustomNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAdView(context);
    }

    public CustomNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAdView(context);
    }

    private void setupAdView(Context context) {
        adView = new NativeExpressAdView(context);
        final DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // AdSize takes density-independent units, so pixels are divided by density. 1080 px at
        // density 3.0 gives 360, and the cast drops any fraction.
        float widthPixels = outMetrics.widthPixels / outMetrics.density;
        AdSize adSize = new AdSize((int) widthPixels, 150);
        adView.setAdSize(adSize);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        addView(adView);
        // The ad is requested during construction, before the view is attached to a window.
        adView.loadAd(new AdRequest.Builder().build());

    }
}
