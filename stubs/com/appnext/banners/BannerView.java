package com.appnext.banners;

import android.content.Context;

import standin.StandInBanner;

/**
 * Stand-in for Appnext's banner (see standin.StandInBanner).
 */
public class BannerView extends StandInBanner {
    private final String placementId;
    private OnError onError;

    public BannerView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setOnError(OnError onError) {
        this.onError = onError;
    }

    /**
     * Only an empty id fails here, unlike Appnext's networked banner.
     */
    public void loadAd() {
        load(placementId);
    }

    @Override
    protected void onFailed() {
        onError.onError("No ads");
    }

    public interface OnError {
        void onError(String error);
    }
}
