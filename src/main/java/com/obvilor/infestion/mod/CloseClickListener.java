/*
 * Click handler that keeps the panel it was created with and, on a tap, swaps the offer for the
 * loading screen before passing that panel on to the activity.
 */
package com.obvilor.infestion.mod;

import android.view.View;
import android.widget.RelativeLayout;

import com.obvilor.infestion.mod.model.PanelEntity;

/**
 * Closing the subscription offer: the loading layout shows and the panel is handled (full-screen
 * ad chain, or MainActivity when the panel is missing or disabled).
 */
class CloseClickListener implements View.OnClickListener {
    final LoadingActivity.ConfigFetchTask task;
    final PanelEntity entity;

    CloseClickListener(LoadingActivity.ConfigFetchTask task, PanelEntity entity) {
        this.task = task;
        this.entity = entity;
    }

    @Override
    public void onClick(View view) {
        // The layouts switch first, so the loading screen is up while handlePanelEntity starts the
        // next step.
        task.activity.subscribeLayout.setVisibility(RelativeLayout.GONE);
        task.activity.loadingLayout.setVisibility(RelativeLayout.VISIBLE);
        task.activity.handlePanelEntity(entity);
    }
}
