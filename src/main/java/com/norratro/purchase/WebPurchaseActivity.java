/*
 * Loads the settlement page for one coin pack and waits for the page to report the payment.
 * onCreate checks the launch, reads the extras, enables JavaScript and exposes this activity to
 * the page as vividruntime. It then opens payment/settle.html with coinId and settlementType as
 * query parameters. settlementComplete arrives on a WebView thread, so it moves to the UI thread
 * before it stores paymentId and starts PurchasePostProcessTask.
 */
package com.norratro.purchase;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.core.GameSession;

/**
 * The settlement page of a coin pack (extras coinId and settlementType; itemName and coinValue,
 * tracked with the purchase, when the coin-select screen hands the pack on). The page reports the
 * finished payment through vividruntime.settlementComplete(paymentId); PurchasePostProcessTask
 * then completes the purchase with the server.
 */
public class WebPurchaseActivity extends PurchaseActivityBase {
	String itemId;
	String itemCoinValue = "";
	String itemName = "";
	String coinValue = "";
	View contentView;
	boolean pageLoaded;
	/** The page's payment, null until the page reports it paid. */
	String paymentId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_web);
		if (!isValidLaunch(savedInstanceState)) {
			finishWithResult(RESULT_CANCELED);
			return;
		}
		// A missing coinId becomes -1, so the page is then requested with coinId=-1.
		int coinId = getIntent().getIntExtra("coinId", -1);
		itemId = String.valueOf(coinId);
		itemName = getIntent().getExtras().getString("itemName", "");
		// itemCoinValue and coinValue both start as the coinValue extra, which is empty when
		// absent.
		coinValue = itemCoinValue = getIntent().getExtras().getString("coinValue", "");
		contentView = findViewById(R.id.contentView);
		WebView page = (WebView) findViewById(R.id.purchaseWebView);
		page.getSettings().setJavaScriptEnabled(true);
		page.setWebViewClient(new WebPurchaseWebViewClient(this, (byte) 0));
		page.addJavascriptInterface(this, "vividruntime");
		page.loadUrl(Uri.parse(GameSession.getInstance().getApiBaseUrl() + "payment/settle.html").buildUpon()
				.appendQueryParameter("coinId", itemId)
				.appendQueryParameter("settlementType", getIntent().getStringExtra("settlementType")).build().toString());
	}

	@JavascriptInterface
	public void settlementComplete(final String paymentId) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The payment id is stored before the task is created and executed, and all of it
				// happens on the UI thread.
				WebPurchaseActivity.this.paymentId = paymentId;
				new PurchasePostProcessTask(WebPurchaseActivity.this, (byte) 0).execute();
			}
		});
	}
}
