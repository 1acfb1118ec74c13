package com.google.android.gms.ads;

/**
 * Stand-in for a Mobile Ads error (the ad library is not served here). The project only passes
 * it along, so it carries nothing.
 */
public class AdError {
}
