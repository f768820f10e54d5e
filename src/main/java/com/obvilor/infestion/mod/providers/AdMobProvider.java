/*
 * Adapts AdMob's interstitial and banner to AdProvider: each SDK callback is forwarded to the
 * matching listener method, and show falls back to onAdClosed when no interstitial is ready.
 */
package com.obvilor.infestion.mod.providers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obvilor.infestion.mod.ads.AdProvider;

/**
 * AdMob ads. The banner that createView returns is loaded by the caller, with its own AdRequest.
 */
public class AdMobProvider extends AdProvider {
    private InterstitialAd interstitialAd;

    @Override
    public void load(Activity activity, String key) {
        // Each load makes a new InterstitialAd, dropping any earlier one.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(key);
        // Loaded maps to onAdShown, a load failure to onFallbackAdFailed, and dismissal to
        // onAdClosed.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdShown();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onFallbackAdFailed();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        });
        // Returns at once; the result arrives through the callbacks above.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void show() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // Also reached when load was never called, so the caller still gets its close
            // callback.
            listener.onAdClosed();
        }
    }

    @Override
    public View createView(Context context, String key) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(key);
        // Only failure is forwarded; a loaded banner needs no callback.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onPrimaryAdFailed();
            }
        });
        // Returned unloaded; InstallActivity calls loadAd on it.
        return adView;
    }
}
