package com.norratro.purchase;

import android.os.Bundle;
import android.webkit.WebView;

import com.acrodea.vividruntime.launcher.LayoutIds;
import com.acrodea.vividruntime.launcher.ViewIds;
import com.norratro.core.GameSession;

/** The terms of purchase (terms.html on the platform server). */
public class TermsActivity extends PurchaseActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.purchaseWeb);
		WebView page = (WebView) findViewById(ViewIds.purchaseWebView);
		page.setWebViewClient(new TermsWebViewClient(this, (byte) 0));
		page.loadUrl(GameSession.getInstance().getApiBaseUrl() + "terms.html");
	}
}
