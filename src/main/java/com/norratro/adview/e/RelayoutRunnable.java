/*
 * Reapplies the banner layout for the current position on the main looper after setAdValues
 * changes it, skips a destroyed view, and then redraws.
 */
package com.norratro.adview.e;

final class RelayoutRunnable implements Runnable {

    final SponsorPayBanner banner;

    RelayoutRunnable(final SponsorPayBanner banner) {
        super();
        this.banner = banner;
    }

    @Override
    public void run() {
        if (null != banner.adView) {
            banner.layoutAdView(banner.position);
        }
        banner.invalidate();
    }
}
