/*
 * Adapts StartApp's full-screen ad and banner to AdProvider; unlike the others, the close callback
 * is attached when the ad is shown, not when it loads.
 */
package com.obvilor.infestion.mod.providers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obvilor.infestion.mod.ads.AdProvider;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * StartApp ads. They load with the app id that LoadingActivity gives StartAppSDK, so the key is
 * not used.
 */
public class StartAppProvider extends AdProvider {
    private StartAppAd startAppAd;

    @Override
    public void load(Activity activity, String key) {
        startAppAd = new StartAppAd(activity);
        // Only receive and failure are wired at load time.
        startAppAd.loadAd(new StartAppAd.AdEventListener() {
            @Override
            public void onReceiveAd() {
                listener.onAdShown();
            }

            @Override
            public void onFailedToReceiveAd() {
                listener.onFallbackAdFailed();
            }
        });
    }

    @Override
    public void show() {
        if (startAppAd != null && startAppAd.isLoaded()) {
            // The callback given to showAd forwards to onAdClosed.
            startAppAd.showAd(() -> listener.onAdClosed());
        } else {
            listener.onAdClosed();
        }
    }

    @Override
    public View createView(Context context, String key) {
        // The key is ignored; the banner reports failure through the callback and nothing else.
        return new Banner(context, () -> listener.onPrimaryAdFailed());
    }
}
