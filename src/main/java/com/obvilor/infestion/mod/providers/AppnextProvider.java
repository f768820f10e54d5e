/*
 * Adapts Appnext's interstitial and banner to AdProvider, forwarding load, error and close events
 * to the listener.
 */
package com.obvilor.infestion.mod.providers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerView;
import com.obvilor.infestion.mod.ads.AdProvider;

/**
 * Appnext ads.
 */
public class AppnextProvider extends AdProvider {
    private Interstitial interstitial;

    @Override
    public void load(Activity activity, String key) {
        // A new Interstitial on each load replaces the previous one.
        interstitial = new Interstitial(activity, key);
        // Load, error and close map to onAdShown, onFallbackAdFailed and onAdClosed.
        interstitial.setCallbacks(new Interstitial.Callbacks() {
            @Override
            public void adLoaded() {
                listener.onAdShown();
            }

            @Override
            public void onError(String error) {
                listener.onFallbackAdFailed();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        });
        interstitial.loadAd();
    }

    @Override
    public void show() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.showAd();
        } else {
            // With no interstitial or none loaded, the close is reported at once so the caller
            // goes on.
            listener.onAdClosed();
        }
    }

    @Override
    public View createView(Context context, String key) {
        BannerView bannerView = new BannerView(context, key);
        // The error text is dropped; only the failure is reported.
        bannerView.setOnError(error -> listener.onPrimaryAdFailed());
        // Unlike AdMob's, this banner starts loading before it is returned.
        bannerView.loadAd();
        return bannerView;
    }
}
