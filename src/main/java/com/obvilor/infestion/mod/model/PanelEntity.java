/*
 * Plain data holder for the ad panel; Gson fills the private fields by reflection and only getters
 * are exposed, so the app never changes a panel after reading it.
 */
package com.obvilor.infestion.mod.model;

/**
 * The remote ad panel, read and written with Gson: the field names are the JSON keys. A new
 * PanelEntity is a disabled panel.
 */
public class PanelEntity {
    /**
     * Keys missing from the JSON leave fields null or false, so a panel without "enabled" is off.
     */
    private boolean enabled;
    /**
     * Comma-separated network names, each matched by position with primaryAdIds, for example
     * "admob,startapp".
     */
    private String primaryAdTypes;
    private String primaryAdIds;
    /**
     * Same form as primaryAdTypes, for the full-screen ad chain.
     */
    private String fallbackAdTypes;
    private String fallbackAdIds;
    /**
     * The link the custom image ad opens. Empty when there is no custom ad.
     */
    private String customAd;
    /**
     * The image the custom ad shows.
     */
    private String imageUrl;

    public boolean isEnabled() {
        return enabled;
    }

    public String getPrimaryAdTypes() {
        return primaryAdTypes;
    }

    public String getPrimaryAdIds() {
        return primaryAdIds;
    }

    public String getFallbackAdTypes() {
        return fallbackAdTypes;
    }

    public String getFallbackAdIds() {
        return fallbackAdIds;
    }

    public String getCustomAd() {
        return customAd;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
