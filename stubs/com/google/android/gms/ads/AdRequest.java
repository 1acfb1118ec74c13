package com.google.android.gms.ads;

/**
 * Stand-in for a Mobile Ads request (the ad library is not served here). It carries nothing:
 * no ad service answers it.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
