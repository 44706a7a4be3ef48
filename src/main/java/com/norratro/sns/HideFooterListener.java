/*
 * Hides the SNSView footer and its button area as soon as the animation starts, not when it ends.
 * The end and repeat callbacks do nothing.
 */
package com.norratro.sns;

import android.view.View;
import android.view.animation.Animation;

final class HideFooterListener implements Animation.AnimationListener {
	final SNSView view;

	HideFooterListener(SNSView view) {
		this.view = view;
	}

	public void onAnimationEnd(Animation a) {

	}

	public void onAnimationRepeat(Animation a) {

	}

	public void onAnimationStart(Animation a) {
		view.mFooter.setVisibility(View.GONE);
		view.mFooterButtonArea.setVisibility(View.GONE);
	}
}
