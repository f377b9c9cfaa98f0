package com.google.android.gms.ads;

/*
 * Stand-in for the ads SDK (not served here), with only the members this app calls. There is no
 * ad server: a request "loads" at once with an empty ad.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
