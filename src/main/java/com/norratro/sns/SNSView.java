/*
 * Inflates the jacket layout into itself and keeps references to its parts for JacketActivity and
 * the animation listeners. Tapping the menu button slides the footer menu up. Tapping the dim
 * background hides the menu and its background and resumes the listener. The hide button fades the
 * footer out, and the animation listeners receive each animation's events.
 */
package com.norratro.sns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.acrodea.vividruntime.launcher.R;

/**
 * The jacket screen's frame: the title, the page area, and the footer with its button area, its
 * menu and the dim background behind the menu.
 */
public class SNSView extends FrameLayout {
	final View mTicketTitle;
	final View mFooter;
	final View mFooterButtonArea;
	final View mFooterMenuLayout;
	final View mFooterMenuDimBg;
	final JacketListener mEventListener;
	final ViewGroup mContent;
	final ProgressBar mProgress;
	final View mBackground;

	public SNSView(Context context, JacketListener listener) {
		super(context);
		mEventListener = listener;
		// attachToRoot is true, so the layout's views become children of this FrameLayout and the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.jacket, this, true);
		mTicketTitle = findViewById(R.id.ticketTitle);
		mFooter = findViewById(R.id.footer);
		mFooterButtonArea = findViewById(R.id.footerButtonArea);
		mFooterMenuLayout = findViewById(R.id.footerMenu);
		mFooterMenuDimBg = findViewById(R.id.footerMenuDimBg);
		mContent = (ViewGroup) findViewById(R.id.jacketContent);
		mProgress = (ProgressBar) findViewById(R.id.jacketProgress);
		mBackground = findViewById(R.id.jacketBg);
		mTicketTitle.setOnClickListener(new FocusTitleListener(this));
		findViewById(R.id.footerMenuButton).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showMenu();
			}
		});
		findViewById(R.id.footerHideButton).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hideFooter();
			}
		});
		mFooterMenuDimBg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hideMenu();
			}
		});
	}

	/** Slides the footer menu in; the page pauses behind it. */
	public void showMenu() {
		// The menu starts one full height below its place and slides up to it in 200 ms. Example:
		// a 300 px menu moves from a y offset of 300 to 0.
		Animation in = new TranslateAnimation(0, 0, mFooterMenuLayout.getHeight(), 0);
		in.setDuration(200);
		in.setAnimationListener(new ShowMenuListener(this));
		mFooterMenuLayout.startAnimation(in);
	}

	public void hideMenu() {
		// Hiding is instant with no animation, and GONE also frees the layout space. onResume is
		// called on every hide, even if the menu was never shown.
		mFooterMenuLayout.setVisibility(View.GONE);
		mFooterMenuDimBg.setVisibility(View.GONE);
		mEventListener.onResume();
	}

	/** Fades the footer out. */
	public void hideFooter() {
		Animation out = new AlphaAnimation(1.0f, 0.0f);
		out.setDuration(200);
		out.setAnimationListener(new HideFooterListener(this));
		mFooter.startAnimation(out);
	}
}
