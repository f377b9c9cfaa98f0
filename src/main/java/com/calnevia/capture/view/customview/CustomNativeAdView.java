package com.calnevia.capture.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.google.android.gms.ads.e;
import com.google.android.gms.ads.f;
import com.google.android.gms.ads.k;

public class CustomNativeAdView extends LinearLayout {

    private k adView;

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
        adView = new k(context);
        final DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // Converts the width from pixels to density-independent units. For example, 1080 px at
        // density 3.0 gives 360, which is paired with a height of 150.
        float widthPixels = outMetrics.widthPixels / outMetrics.density;
        f adSize = new f((int) widthPixels, 150);
        adView.setAdSize(adSize);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        addView(adView);
        adView.a(new e().a());

    }
}
