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
    private boolean loading;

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

    /** With no ad server, a load ends as soon as a listener is there to hear it. */
    public void loadAd(AdRequest request) {
        loading = true;
        if (listener != null) finishLoad();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
        if (loading) finishLoad();
    }

    private void finishLoad() {
        loading = false;
        listener.onAdLoaded();
    }
}
