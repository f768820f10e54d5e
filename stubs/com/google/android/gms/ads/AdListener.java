package com.google.android.gms.ads;

/**
 * Stand-in for Google's Mobile Ads listener, for full-screen ads and banners.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
