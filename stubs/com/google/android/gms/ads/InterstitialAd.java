package com.google.android.gms.ads;

import android.content.Context;

import standin.StandInAd;

/**
 * Stand-in for Google's Mobile Ads full-screen ad (see standin.StandInAd).
 */
public class InterstitialAd extends StandInAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        load(adUnitId);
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
        // Every failure gives code 3 here; the real ad passes the actual error code.
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    @Override
    protected void onClosed() {
        listener.onAdClosed();
    }
}
