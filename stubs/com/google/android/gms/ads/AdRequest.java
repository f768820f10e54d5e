package com.google.android.gms.ads;

/**
 * Stand-in for Google's Mobile Ads request: the stand-in ads need nothing from it.
 */
public class AdRequest {
    /**
     * The error code of a request that got no ad.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /**
         * Ignores the id; the real builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
