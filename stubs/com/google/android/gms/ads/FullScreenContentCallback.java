package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads full-screen ad callback (the ad library is not served here):
 * the app overrides the events it cares about.
 */
public class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
