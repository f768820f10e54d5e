/*
 * List click handler that records the tapped position on MainActivity, then opens the item or
 * shows the ad depending on the premium flag and the fallback chain.
 */
package com.obvilor.infestion.mod;

import com.obvilor.infestion.mod.adapter.ModAdapter;

/**
 * A tap on a mod: the item opens at once for a premium user or when no full-screen ad is in the
 * chain; otherwise the full-screen ad shows first and its close opens the item.
 */
class ModClickListener implements ModAdapter.OnItemClickListener {
    final MainActivity mainActivity;

    ModClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onItemClick(int position) {
        // Stored first so openItemActivity, called now or after the ad, sees which mod was tapped.
        mainActivity.selectedIndex = position;
        String[] adTypes = mainActivity.fallbackAdTypes;
        if (mainActivity.premiumUser || adTypes == null || mainActivity.fallbackIndex >= adTypes.length) {
            mainActivity.openItemActivity();
        } else {
            mainActivity.displayAd(adTypes[mainActivity.fallbackIndex]);
        }
    }
}
