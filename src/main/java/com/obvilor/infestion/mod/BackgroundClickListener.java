/*
 * Click handler for the custom ad's image: it reaches the activity through the fetch task and
 * starts a view intent on the panel's link.
 */
package com.obvilor.infestion.mod;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Tapping the custom ad's image opens its link.
 */
class BackgroundClickListener implements View.OnClickListener {
    final LoadingActivity.ConfigFetchTask task;

    BackgroundClickListener(LoadingActivity.ConfigFetchTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        // Read at tap time, so the link comes from whatever panel the activity holds then.
        Uri link = Uri.parse(task.activity.panelEntity.getCustomAd());
        task.activity.startActivity(new Intent(Intent.ACTION_VIEW, link));
    }
}
