package com.google.android.gms.ads;

import android.content.Context;

/*
 * Stand-in for the ads SDK (not served here), with only the members this app calls. There is no
 * ad server: a request "loads" at once with an empty ad.
 */
public class j {
    private a_2 listener;
    private boolean loaded;

    public j(Context context) {
    }

    /** Ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads. */
    public void a(AdRequest request) {
        loaded = true;
        if (listener != null) listener.a();
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Whether an ad has loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad: it opens, then closes at once. */
    public void b() {
        if (!loaded) return;
        loaded = false;
        listener.b();
        listener.c();
    }
}
