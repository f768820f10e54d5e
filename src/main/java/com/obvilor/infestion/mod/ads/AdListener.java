package com.obvilor.infestion.mod.ads;

/**
 * What an AdProvider reports to its screen.
 */
public interface AdListener {
    /**
     * A full-screen ad has loaded and can be shown.
     */
    void onAdShown();

    /**
     * A banner failed to load.
     */
    void onPrimaryAdFailed();

    /**
     * A full-screen ad failed to load.
     */
    void onFallbackAdFailed();

    /**
     * A shown full-screen ad was dismissed, or show() had nothing to show.
     */
    void onAdClosed();
}
