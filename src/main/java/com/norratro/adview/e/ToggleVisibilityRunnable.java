/*
 * Applies the request that setAdVisibility recorded in lastVisibility, on the main looper. A shown
 * view is hidden with the out animation; otherwise the view is laid out and animated in.
 * lastVisibility then resets to -1 so that the next request is accepted.
 */
package com.norratro.adview.e;

import android.view.View;

final class ToggleVisibilityRunnable implements Runnable {

    final SponsorPayBanner banner;

    ToggleVisibilityRunnable(final SponsorPayBanner banner) {
        super();
        this.banner = banner;
    }

    @Override
    public void run() {
        if (null != banner.adView) {
            if (((banner.adView.getVisibility() == View.VISIBLE)
                    && banner.lastVisibility == View.INVISIBLE))
            {
                banner.startHideAnimation();
            }else if(banner.lastVisibility == View.VISIBLE){
                banner.adView.setVisibility(View.VISIBLE);
                banner.layoutAdView(banner.position);
                banner.startShowAnimation();
            }
            banner.lastVisibility = -1;
            banner.invalidate();
        }
    }
}
