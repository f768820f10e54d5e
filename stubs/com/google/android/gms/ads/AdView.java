package com.google.android.gms.ads;

import android.content.Context;

import standin.StandInBanner;

/**
 * Stand-in for Google's Mobile Ads banner (see standin.StandInBanner).
 */
public class AdView extends StandInBanner {
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Needs no ad size; the real banner throws without one.
        load(adUnitId);
    }

    @Override
    protected void onFailed() {
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }
}
