/*
 * When the banner's hide animation ends, stops the banner, which turns off its timers and hides
 * the view, and then posts a refresh that picks another random item.
 */
package com.norratro.adview.e;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {

    final SponsorPayBanner banner;

    AnimationEndListener(final SponsorPayBanner banner) {
        super();
        this.banner = banner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        banner.stop();
        banner.refreshView();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
