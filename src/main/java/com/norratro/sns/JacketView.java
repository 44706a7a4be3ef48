/*
 * A WebView for the jacket page whose inner class JI is exposed to JavaScript. set installs the
 * chrome and web view clients, registers a new JI under the target name and loads the URL, so
 * mHandler is in place before the page can call in. Bridge methods run on a WebView thread, and
 * most of them post their work to mHandler. request instead hands its JSON to a JsBridgeTask along
 * with the app id, the view, the handler and the activity.
 */
package com.norratro.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norratro.utils.android.ResultSignal;

/** The jacket's web page, with the JavaScript bridge object JI that the page calls. */
public class JacketView extends WebView {
	/** Receives 524289 when a trial app asks for a full-version feature. */
	Handler mHandler;
	/** The bridge's loading wait, released by the page's hideLoading. */
	ResultSignal mArg;
	/**
	 * Passed with every bridge request; JacketActivity fills it from the appId extra.
	 */
	String mAppID;
	/**
	 * Must be set before the page calls message, openUrl, refresh, resetAccount or close.
	 */
	JacketListener mListener;
	boolean mReceivedError;

	public JacketView(Context context) {
		super(context);
		// JavaScript is enabled here so that the page can use the bridge added in set.
		getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Makes targetName the page's name for the bridge, shows the load progress on progress and
	 * loads url.
	 */
	public void set(Handler handler, String targetName, String url, String onEndHtmlTest, ProgressBar progress) {
		mHandler = handler;
		JacketChromeClient chrome = new JacketChromeClient();
		chrome.setProgressBar(progress);
		setWebChromeClient(chrome);
		setWebViewClient(new JacketWebViewClient(this, getContext()));
		addJavascriptInterface(new JI(), targetName);
		loadUrl(url);
	}

	void setReceivedError(boolean receivedError) {
		mReceivedError = receivedError;
	}

	/** The object the page calls. */
	public class JI {
		JacketView getView() {
			return JacketView.this;
		}

		/** A bridge request: the JSON array [callbackId, command, tag]. */
		@JavascriptInterface
		public void request(String json) {
			// The view's context must be an Activity for this cast to hold.
			new JsBridgeTask(new JacketCallbackImpl(this)).execute(json, mAppID, JacketView.this, mHandler,
					(Activity) getContext());
		}

		@JavascriptInterface
		public void copy(final String text) {
			mHandler.post(new Runnable() {
				public void run() {
					new ClipboardCallback(JI.this).onResult(text);
				}
			});
		}

		@JavascriptInterface
		public void toast(final String text) {
			mHandler.post(new Runnable() {
				public void run() {
					new ToastCallback(JI.this).onResult(text);
				}
			});
		}

		@JavascriptInterface
		public void share(String msg) {
			mHandler.post(new ShareRunnable(this, msg));
		}

		/** Releases a bridge request that waits for the page. */
		@JavascriptInterface
		public void hideLoading() {
			// Unlike the other bridge methods, this one is not posted to mHandler and runs on the
			// caller's thread.
			new JacketCallbackImpl(this).hideLoading();
		}

		@JavascriptInterface
		public void jacket_viewRemove(String name) {
			// Behaves exactly like close.
			close();
		}

		@JavascriptInterface
		public void message(final String msg) {
			mHandler.post(new Runnable() {
				public void run() {
					mListener.onMessage(msg);
				}
			});
		}

		@JavascriptInterface
		public void openUrl(final String url) {
			mHandler.post(new Runnable() {
				public void run() {
					mListener.openUrl(url);
				}
			});
		}

		@JavascriptInterface
		public void refresh() {
			mHandler.post(new Runnable() {
				public void run() {
					mListener.refresh();
				}
			});
		}

		@JavascriptInterface
		public void resetAccount() {
			mHandler.post(new Runnable() {
				public void run() {
					mListener.resetAccount();
				}
			});
		}

		@JavascriptInterface
		public void close() {
			mHandler.post(new Runnable() {
				public void run() {
					mListener.close();
				}
			});
		}
	}
}
