/*
 * Countdown bound to a fetch task: the constructor hands the total and tick interval to
 * CountDownTimer, and only the finish acts, on the task's activity.
 */
package com.obvilor.infestion.mod;

import android.os.CountDownTimer;
import android.widget.ImageView;

/**
 * Shows the subscription offer's close icon when the countdown ends.
 */
class CloseCountdown extends CountDownTimer {
    final LoadingActivity.ConfigFetchTask task;

    CloseCountdown(LoadingActivity.ConfigFetchTask task, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.task = task;
    }

    /**
     * Ticks need no action.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        task.activity.subscribeCloseIcon.setVisibility(ImageView.VISIBLE);
    }
}
