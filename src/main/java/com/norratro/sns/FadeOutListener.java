/*
 * Completes a fade-out by setting the faded view to GONE once the animation ends. Until then the
 * view stays visible, and the start and repeat callbacks do nothing.
 */
package com.norratro.sns;

import android.view.View;
import android.view.animation.Animation;

final class FadeOutListener implements Animation.AnimationListener {
	final JacketChromeClient owner;
	private View v;

	FadeOutListener(JacketChromeClient owner, View v) {
		this.owner = owner;
		this.v = v;
	}

	public void onAnimationEnd(Animation a) {
		v.setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation a) {
	}

	public void onAnimationStart(Animation a) {
	}
}
