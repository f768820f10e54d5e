package com.startapp.android.publish.ads.banner;

import android.content.Context;

import com.startapp.android.publish.adsCommon.StartAppSDK;

import standin.StandInBanner;

/**
 * Stand-in for StartApp's banner (see standin.StandInBanner): it loads when it is made, with the
 * app id given to StartAppSDK.init.
 */
public class Banner extends StandInBanner {
    private final Runnable onFailedToReceiveAd;

    public Banner(Context context, Runnable onFailedToReceiveAd) {
        super(context);
        this.onFailedToReceiveAd = onFailedToReceiveAd;
        load(StartAppSDK.getAppId());
    }

    @Override
    protected void onFailed() {
        onFailedToReceiveAd.run();
    }
}
