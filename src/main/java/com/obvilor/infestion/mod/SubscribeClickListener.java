/*
 * Click handler that reads the subscription product id from resources and hands it, with the
 * activity, to the activity's licenseChecker.
 */
package com.obvilor.infestion.mod;

import android.view.View;

/**
 * The subscribe button: asks billing to subscribe to subscription_id. A purchase comes back
 * through LoadingActivity.onProductPurchased.
 */
class SubscribeClickListener implements View.OnClickListener {
    final LoadingActivity loadingActivity;

    SubscribeClickListener(LoadingActivity loadingActivity) {
        this.loadingActivity = loadingActivity;
    }

    @Override
    public void onClick(View view) {
        // The id lives in a string resource, so it can change without touching this code.
        String productId = loadingActivity.getResources().getString(R.string.subscription_id);
        loadingActivity.licenseChecker.subscribe(loadingActivity, productId);
    }
}
