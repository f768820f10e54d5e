package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for StartApp's SDK: it keeps the app id, which its stand-in ads load with.
 */
public final class StartAppSDK {
    private static String appId;

    private StartAppSDK() {
    }

    /**
     * Only stores appId and ignores context and returnAds, unlike StartApp's init, which also
     * turns return ads on or off.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }
}
