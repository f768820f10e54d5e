/*
 * Adapts Facebook Audience Network's interstitial and banner to AdProvider; dismissal of the
 * interstitial is what reports onAdClosed.
 */
package com.obvilor.infestion.mod.providers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.obvilor.infestion.mod.ads.AdProvider;

/**
 * Facebook Audience Network ads.
 */
public class FacebookProvider extends AdProvider {
    private InterstitialAd interstitialAd;

    @Override
    public void load(Activity activity, String key) {
        // Each load builds a new interstitial for the key, replacing any earlier one.
        interstitialAd = new InterstitialAd(activity, key);
        // Loaded, error and dismissed map to onAdShown, onFallbackAdFailed and onAdClosed.
        interstitialAd.setAdListener(new InterstitialAd.InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdShown();
            }

            @Override
            public void onError(String message) {
                listener.onFallbackAdFailed();
            }

            @Override
            public void onInterstitialDismissed() {
                listener.onAdClosed();
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void show() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // No interstitial or none loaded: the close is reported at once.
            listener.onAdClosed();
        }
    }

    @Override
    public View createView(Context context, String key) {
        AdView adView = new AdView(context, key);
        // Every error message leads to onPrimaryAdFailed; the text is not passed on.
        adView.setAdListener(message -> listener.onPrimaryAdFailed());
        // The banner begins loading here, before it is added to a container.
        adView.loadAd();
        return adView;
    }
}
