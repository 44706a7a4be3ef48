/*
 * Fires on a Timer thread after the display time and posts the hide step to the banner's
 * main-looper handler.
 */
package com.norratro.adview.e;

import java.util.TimerTask;

final class FadeoutTimerTask extends TimerTask {

    final SponsorPayBanner banner;

    FadeoutTimerTask(final SponsorPayBanner banner) {
        super();
        this.banner = banner;
    }

    @Override
    public void run() {
        banner.handler.post(new FadeoutRunnable(this));
    }
}
