package com.startapp.android.publish.adsCommon;

import android.content.Context;

import standin.StandInAd;

/**
 * Stand-in for StartApp's full-screen ad (see standin.StandInAd), loaded with the app id given
 * to StartAppSDK.init.
 */
public class StartAppAd extends StandInAd {
    private AdEventListener eventListener;
    private Runnable onHidden;

    public StartAppAd(Context context) {
        super(context);
    }

    /**
     * The stand-in has no splash ad to turn off.
     */
    public static void disableSplash() {
    }

    public void loadAd(AdEventListener eventListener) {
        this.eventListener = eventListener;
        load(StartAppSDK.getAppId());
    }

    /**
     * Shows the loaded ad; onHidden runs when it is closed.
     */
    public void showAd(Runnable onHidden) {
        this.onHidden = onHidden;
        present();
    }

    @Override
    protected void onLoaded() {
        eventListener.onReceiveAd();
    }

    @Override
    protected void onFailed() {
        eventListener.onFailedToReceiveAd();
    }

    @Override
    protected void onClosed() {
        onHidden.run();
    }

    public interface AdEventListener {
        void onReceiveAd();

        void onFailedToReceiveAd();
    }
}
