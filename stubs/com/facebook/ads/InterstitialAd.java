package com.facebook.ads;

import android.content.Context;

import standin.StandInAd;

/**
 * Stand-in for Facebook's Audience Network full-screen ad (see standin.StandInAd).
 */
public class InterstitialAd extends StandInAd {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(placementId);
    }

    public void show() {
        present();
    }

    @Override
    protected void onLoaded() {
        listener.onAdLoaded();
    }

    @Override
    protected void onFailed() {
        // Always "No fill"; the real listener's callbacks also receive the ad, and its errors come
        // as an AdError.
        listener.onError("No fill");
    }

    @Override
    protected void onClosed() {
        listener.onInterstitialDismissed();
    }

    public interface InterstitialAdListener {
        void onAdLoaded();

        void onError(String message);

        void onInterstitialDismissed();
    }
}
