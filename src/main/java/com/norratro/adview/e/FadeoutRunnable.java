/*
 * Runs on the banner's handler thread and starts the hide animation when the fadeout timer fires.
 */
package com.norratro.adview.e;

final class FadeoutRunnable implements Runnable {

    final FadeoutTimerTask task;

    FadeoutRunnable(final FadeoutTimerTask task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        task.banner.startHideAnimation();
    }
}
