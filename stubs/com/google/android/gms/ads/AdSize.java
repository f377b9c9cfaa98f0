package com.google.android.gms.ads;

/*
 * Stand-in for the ads SDK (not served here), with only the members this app calls. There is no
 * ad server: a request "loads" at once with an empty ad.
 */
public class AdSize {
    public static final AdSize g = new AdSize(0, 0);

    public AdSize(int width, int height) {
    }
}
