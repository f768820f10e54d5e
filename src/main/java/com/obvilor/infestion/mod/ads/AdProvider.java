/*
 * Base class for each ad network: the screen sets listener, then calls load and later show for the
 * full-screen ad, or createView for a banner.
 */
package com.obvilor.infestion.mod.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * One ad network: a full-screen ad (load, then show) and banners. Results go to the listener.
 */
public abstract class AdProvider {
    /**
     * Must be set before load or createView; the providers call it without a null check.
     */
    public AdListener listener;

    /**
     * Loads a full-screen ad: onAdShown when it has loaded, onFallbackAdFailed when it has not.
     */
    public abstract void load(Activity activity, String key);

    /**
     * Shows the loaded full-screen ad, onAdClosed after it is dismissed. With nothing loaded,
     * onAdClosed comes at once.
     */
    public abstract void show();

    /**
     * Returns a banner, onPrimaryAdFailed when it fails to load.
     */
    public abstract View createView(Context context, String key);
}
