/*
 * Posted by RefreshTimerTask; asks the banner to refresh, which posts a BannerUpdater that chooses
 * a new item.
 */
package com.norratro.adview.e;

final class RefreshRunnable implements Runnable {

    final RefreshTimerTask task;

    RefreshRunnable(final RefreshTimerTask task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        task.banner.refreshView();
    }
}
