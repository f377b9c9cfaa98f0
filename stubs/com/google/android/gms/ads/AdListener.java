package com.google.android.gms.ads;

/*
 * Stand-in for the ads SDK (not served here), with only the members this app calls. There is no
 * ad server: a request "loads" at once with an empty ad.
 */
public abstract class AdListener {
    /** Loaded. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** Opened. */
    public void b() {
    }

    /** Closed. */
    public void c() {
    }

    /** Left the application. */
    public void d() {
    }
}
