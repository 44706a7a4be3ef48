/*
 * Shows the terms page from the API base URL in a WebView, with a TermsWebViewClient set on it. No
 * launch check is made here.
 */
package com.norratro.purchase;

import android.os.Bundle;
import android.webkit.WebView;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.core.GameSession;

/** The terms of purchase (terms.html on the platform server). */
public class TermsActivity extends PurchaseActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_web);
		WebView page = (WebView) findViewById(R.id.purchaseWebView);
		page.setWebViewClient(new TermsWebViewClient(this, (byte) 0));
		page.loadUrl(GameSession.getInstance().getApiBaseUrl() + "terms.html");
	}
}
