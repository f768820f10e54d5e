/*
 * Click handler that reads ItemActivity's premium flag and fallback chain at each tap to choose
 * between opening InstallActivity and showing the ad.
 */
package com.obvilor.infestion.mod;

import android.view.View;

/**
 * The install button: InstallActivity opens at once for a premium user or when no full-screen ad
 * is in the chain; otherwise the full-screen ad shows first and its close opens it.
 */
class InstallButtonListener implements View.OnClickListener {
    final ItemActivity itemActivity;

    InstallButtonListener(ItemActivity itemActivity) {
        this.itemActivity = itemActivity;
    }

    @Override
    public void onClick(View view) {
        String[] adTypes = itemActivity.fallbackAdTypes;
        // An index at or past the length means the chain ran out: two types with fallbackIndex 2
        // open the screen at once, and the lookup stays in range.
        if (itemActivity.premiumUser || adTypes == null || itemActivity.fallbackIndex >= adTypes.length) {
            itemActivity.openInstallActivity();
        } else {
            itemActivity.displayAd(adTypes[itemActivity.fallbackIndex]);
        }
    }
}
