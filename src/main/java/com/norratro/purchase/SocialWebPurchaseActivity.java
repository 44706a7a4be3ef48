/*
 * Hosts a social game's purchase page and forwards its coin purchases to a store screen. onCreate
 * keeps the launch extras and loads the url extra into a SocialPurchaseWebView. startCoinPurchase
 * picks the Amazon or in-app billing screen from settlementType, and onActivityResult reloads the
 * page whatever the outcome.
 */
package com.norratro.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.acrodea.vividruntime.launcher.R;

/**
 * A social game's purchase page (extra "url"); the page starts coin purchases, whose parameters
 * (paymentId, settlementType, appId) come with the Intent, and ends with its return URL.
 */
public class SocialWebPurchaseActivity extends Activity {
	Bundle purchaseParams;
	SocialPurchaseWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_web);
		purchaseParams = getIntent().getExtras();
		webView = new SocialPurchaseWebView(this);
		((ViewGroup) findViewById(R.id.contentView)).addView(webView, 0);
		webView.set(new PurchaseResultHandler(this), "jacket", getIntent().getStringExtra("url"), null,
				(ProgressBar) findViewById(R.id.loadingIndicator));
	}

	/** Buys the coin pack coinId through the store of the settlement type; the page reloads afterwards. */
	void startCoinPurchase(Bundle params, int coinId) {
		// Only settlementType "D" selects Amazon; any other value, including none, goes to
		// SocialInAppBillingActivity.
		String screen = "D".equals(params.getString("settlementType")) ? "SocialAmazonPurchaseActivity"
				: "SocialInAppBillingActivity";
		// All extras in params are passed on unchanged, with coinId added. Request code 1 is not
		// checked when the result comes back.
		startActivityForResult(new Intent().setClassName(this, "com.norratro.purchase." + screen).putExtras(params)
				.putExtra("coinId", coinId), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		webView.reload();
	}
}
