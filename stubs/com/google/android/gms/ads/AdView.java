package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/*
 * Stand-in for the ads SDK (not served here), with only the members this app calls. There is no
 * ad server: a request "loads" at once with an empty ad.
 */
public class AdView extends TextView {
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) listener.a();
    }

    /** Whether an ad has loaded. */
    public boolean a() {
        return loaded;
    }

    /** A listener set after the load is told at once that the ad is there. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
        if (loaded) listener.a();
    }
}
