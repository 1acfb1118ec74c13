package com.google.android.gms.ads;

/**
 * Stand-in for the error of a failed ad load (the ad library is not served here). Every load
 * here fails with {@link #noFill()}, since no ad service fills any request.
 */
public class LoadAdError extends AdError {

    /** The error a load gets when no ad is available. */
    public static LoadAdError noFill() {
        return new LoadAdError();
    }
}
