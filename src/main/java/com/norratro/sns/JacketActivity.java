/*
 * Hosts the jacket page. onCreate builds an SNSView frame, puts a JacketView into its content area
 * and loads the url extra, with an ActivityListener receiving page and lifecycle events. The
 * handler shows a full-version-only message for code 524289. onNewIntent hands a returned OAuth
 * verifier to TwitterService and releases the bridge's loading wait. The lifecycle callbacks
 * forward to the listener.
 */
package com.norratro.sns;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norratro.core.ResourceLookup;
import com.norratro.utils.android.DialogHelper;
import com.norratro.utils.android.Log;
import com.norratro.utils.service.TwitterService;

/**
 * The jacket screen: the game's web page (extra "url") for the app "appId", with the bridge that
 * the page calls as "jacket".
 */
public class JacketActivity extends Activity {
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_APP_ID = "appId";

	JacketView jacketView;
	SNSView snsView;
	JacketListener listener;

	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other code are ignored.
			if (msg.what == 524289) {
				showMessage(getString(ResourceLookup.getInstance().getId("string", "ggee_jacket_full_version_only")));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listener = new ActivityListener(this);
		snsView = new SNSView(this, listener);
		setContentView(snsView);
		jacketView = new JacketView(this);
		// The app id and listener are set before set() loads the page, so a bridge call from the
		// page finds them in place.
		jacketView.mAppID = getIntent().getStringExtra(EXTRA_APP_ID);
		jacketView.mListener = listener;
		snsView.mContent.addView(jacketView, 0);
		jacketView.set(handler, "jacket", getIntent().getStringExtra(EXTRA_URL), null, snsView.mProgress);
		// set must run first, since it installs the JacketChromeClient that this cast expects.
		JacketChromeClient chrome = (JacketChromeClient) jacketView.getWebChromeClient();
		chrome.setProgressThreshold(100);
		chrome.setBgView(snsView.mBackground);
	}

	/** The Twitter authorization comes back here; it releases the bridge request that waits for it. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri data = intent.getData();
		// Only an intent carrying oauth_verifier is acted on; any other intent is ignored.
		if (data != null && data.getQueryParameter("oauth_verifier") != null) {
			TwitterService.getInstance().setVerifier(data.getQueryParameter("oauth_verifier"));
			jacketView.new JI().hideLoading();
		}
	}

	void showMessage(String msg) {
		DialogHelper.show(null, this, msg, false, null);
	}

	void openUrl(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// If no app can open the URL, the failure is only logged.
			Log.error("no app opens " + url + ": " + e);
		}
	}

	void refresh() {
		jacketView.reload();
	}

	@Override
	protected void onResume() {
		super.onResume();
		listener.onResume();
	}

	@Override
	protected void onPause() {
		// The listener pauses before the activity does, and it is told of destruction before
		// super.onDestroy.
		listener.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		listener.onDestroy();
		super.onDestroy();
	}
}
