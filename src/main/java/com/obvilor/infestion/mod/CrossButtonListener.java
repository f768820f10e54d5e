/*
 * Click handler that holds the close control and the two images of the custom ad, so a tap can
 * hide them without looking them up.
 */
package com.obvilor.infestion.mod;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * The custom ad's cross: hides the ad and opens MainActivity.
 */
class CrossButtonListener implements View.OnClickListener {
    final LoadingActivity.ConfigFetchTask task;
    final Button closeIcon;
    final ImageView adImageView;
    final ImageView backgroundImage;

    CrossButtonListener(LoadingActivity.ConfigFetchTask task, Button closeIcon, ImageView adImageView, ImageView backgroundImage) {
        this.task = task;
        this.closeIcon = closeIcon;
        this.adImageView = adImageView;
        this.backgroundImage = backgroundImage;
    }

    @Override
    public void onClick(View view) {
        // All three views go GONE before openMainActivity runs, so none keeps showing or taking
        // layout space on this screen.
        closeIcon.setVisibility(View.GONE);
        adImageView.setVisibility(View.GONE);
        backgroundImage.setVisibility(View.GONE);
        task.activity.openMainActivity();
    }
}
