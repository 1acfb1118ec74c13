package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads banner listener (the ad library is not served here):
 * the app overrides the events it cares about.
 */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClosed() {
    }
}
