package com.facebook.ads;

import android.content.Context;

import standin.StandInBanner;

/**
 * Stand-in for Facebook's Audience Network banner (see standin.StandInBanner).
 */
public class AdView extends StandInBanner {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(placementId);
    }

    @Override
    protected void onFailed() {
        // Always "No fill"; the real SDK passes an AdError instead.
        listener.onError("No fill");
    }

    public interface AdListener {
        void onError(String message);
    }
}
