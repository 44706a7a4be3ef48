/*
 * Shows the footer menu when its animation starts. When the animation ends, it shows the dim
 * background behind the menu and pauses the SNSView's event listener.
 */
package com.norratro.sns;

import android.view.View;
import android.view.animation.Animation;

final class ShowMenuListener implements Animation.AnimationListener {
	final SNSView view;

	ShowMenuListener(SNSView view) {
		this.view = view;
	}

	public void onAnimationEnd(Animation a) {
		view.mFooterMenuDimBg.setVisibility(View.VISIBLE);
		view.mEventListener.onPause();
	}

	public void onAnimationRepeat(Animation a) {
	}

	public void onAnimationStart(Animation a) {
		view.mFooterMenuLayout.setVisibility(View.VISIBLE);
	}
}
