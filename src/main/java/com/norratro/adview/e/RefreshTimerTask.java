/*
 * Fires on a Timer thread after the refresh interval and posts a RefreshRunnable so that the view
 * changes on the main looper.
 */
package com.norratro.adview.e;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

    final SponsorPayBanner banner;

    RefreshTimerTask(final SponsorPayBanner banner) {
        super();
        this.banner = banner;
    }

    @Override
    public void run() {
        // ハンドラ経由でリフレッシュする
        banner.handler.post(new RefreshRunnable(this));
    }
}
