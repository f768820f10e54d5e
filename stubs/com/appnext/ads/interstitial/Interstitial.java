package com.appnext.ads.interstitial;

import android.content.Context;

import standin.StandInAd;

/**
 * Stand-in for Appnext's full-screen ad (see standin.StandInAd).
 */
public class Interstitial extends StandInAd {
    private final String placementId;
    private Callbacks callbacks;

    public Interstitial(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Only an empty placement id fails to load here, while Appnext's SDK fetches its ads over the
     * network.
     */
    public void loadAd() {
        load(placementId);
    }

    public void showAd() {
        present();
    }

    @Override
    protected void onLoaded() {
        callbacks.adLoaded();
    }

    @Override
    protected void onFailed() {
        callbacks.onError("No ads");
    }

    @Override
    protected void onClosed() {
        callbacks.onAdClosed();
    }

    public interface Callbacks {
        void adLoaded();

        void onError(String error);

        void onAdClosed();
    }
}
