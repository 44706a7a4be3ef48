/*
 * Chrome client for the jacket web view. It shows JavaScript alert and confirm prompts as native
 * dialogs backed by the small listener classes, and it discards console messages. It also drives a
 * progress bar and a background cover from page progress. A load counts as started when progress
 * first drops below the threshold, which shows both views; when progress reaches the threshold,
 * the bar hides and the cover fades out. When no progress bar has been set, progress reports are
 * ignored.
 */
package com.norratro.sns;

import android.app.AlertDialog;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norratro.utils.android.Log;

/**
 * WebChromeClientのラッパークラス WebChromeクライアントを設定することで
 * 警告・選択ダイアログ表示、プログレスバーの表示を行う。
 * 
 */
public class JacketChromeClient extends WebChromeClient {
	private ProgressBar progressBar = null;
	private View bgView = null;
	private Animation fadeAnimation;
	/**
	 * With the default value of 0, every progress value reaches the threshold, so the bar is never
	 * shown.
	 */
	private int progressThreshold = 0;
	/**
	 * True from the first below-threshold report until a report reaches the threshold, so the show
	 * step runs only once per load.
	 */
	private boolean loading = false;

	/**
	 * 
	 * @param p
	 *            進捗がこの値以上になるとプログレスバーを非表示にする閾値
	 */
	public final void setProgressThreshold(int p) {
		progressThreshold = p;
	}

	public final void setBgView(View v) {
		try {
			Log.debug("setBgView");
			bgView = v;

			// Fades from fully opaque to fully transparent over 300 ms. FadeOutListener then sets
			// the cover to GONE.
			fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeAnimation
					.setAnimationListener(new FadeOutListener(this, bgView));
			fadeAnimation.setDuration(300);
		} catch (Exception e) {
		}
	}

	public final void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * Returning true marks each console message as handled, so WebView does not log it anywhere.
	 */
	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {
		// no logging.
		return true;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		// Returning true tells WebView that the app shows its own dialog. The page stays blocked
		// until a listener resolves the result, and both OK and dismissal confirm it.
		new AlertDialog.Builder(view.getContext()).setMessage(message)
				.setOnCancelListener(new AlertCancelListener(this, result))
				.setPositiveButton(android.R.string.ok,
						new AlertOkListener(this, result)).create().show();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		// Every way out of this dialog resolves the result, which the page's confirm call waits
		// for before it returns.
		new AlertDialog.Builder(view.getContext()).setMessage(message)
				.setOnCancelListener(new ConfirmCancelListener(this, result))
				.setPositiveButton(android.R.string.ok,
						new ConfirmOkListener(this, result))
				.setNegativeButton(android.R.string.cancel,
						new ConfirmNegativeListener(this, result)).create()
				.show();
		return true;
	}

	/**
	 * プログレスバーの表示
	 */
	@Override
	public void onProgressChanged(WebView view, int progress) {
		try {
			if (progressBar != null) {
				// Worked example with threshold 100: progress reports of 10, 50 and 100 show the
				// bar at 10, change nothing at 50, and hide the bar at 100. The cover fades at 100
				// because loading was true.
				if (progress >= progressThreshold) {
					progressBar.setVisibility(View.GONE);
					// The fade runs only for a load whose start this client saw, and only while
					// the cover is still visible, so a repeated report of 100 does not replay it.
					if (loading && bgView != null
							&& bgView.getVisibility() == View.VISIBLE) {
						bgView.startAnimation(fadeAnimation);
					}
					loading = false;
				} else {
					if (!loading) {
						loading = true;
						progressBar.setVisibility(View.VISIBLE);
						if (bgView != null) {
							bgView.setVisibility(View.VISIBLE);
						}
					}
				}
			}

		} catch (Exception e) {
		}
	}
}
