/*
 * Runnable meant for a background thread; it reaches the activity through the delay task and hands
 * the display step to the UI thread.
 */
package com.obvilor.infestion.mod;

/**
 * Waits off the main thread, then shows the loaded full-screen ad on the main thread.
 */
class DelayRunnable implements Runnable {
    final LoadingActivity.DelayTask delayTask;
    final int waitTime;

    DelayRunnable(LoadingActivity.DelayTask delayTask, int waitTime) {
        this.delayTask = delayTask;
        this.waitTime = waitTime;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(waitTime);
        } catch (InterruptedException e) {
            // An interrupt cuts the wait short but the ad still shows; the flag is restored for
            // whoever owns the thread.
            Thread.currentThread().interrupt();
        }
        LoadingActivity activity = delayTask.activity;
        // fallbackAdTypes and fallbackIndex are read when the posted action runs on the UI thread,
        // not when the sleep ends.
        activity.runOnUiThread(() -> activity.displayAd(activity.fallbackAdTypes[activity.fallbackIndex]));
    }
}
