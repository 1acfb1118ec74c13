package com.google.android.gms.ads;

/**
 * Stand-in for a Mobile Ads request (the ad library is not served here). It carries nothing:
 * no ad service answers it.
 */
public class AdRequest {

    /** Error code of a load that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
