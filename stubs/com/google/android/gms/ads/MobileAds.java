package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK entry point (the ad library is not served here).
 * It only keeps the request configuration the app sets, so it can be read back.
 */
public class MobileAds {

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    /** Keeps the configuration for all later requests. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** The last configuration set, or the default one when none was set. */
    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }
}
