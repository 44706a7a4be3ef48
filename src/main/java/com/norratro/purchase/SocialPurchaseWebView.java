/*
 * Web view for the purchase page that turns JavaScript calls into messages for the Handler passed
 * to set. set registers a SocialPurchaseJI under the name vividruntime and installs
 * PurchaseWebViewClient. Each bridge method posts a PurchaseResultHandler message instead of
 * acting itself, and purchaseStart also starts a DelayedPostTask thread.
 */
package com.norratro.purchase;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.norratro.core.ServerConfig;
import com.norratro.sns.JacketView;
import com.norratro.utils.android.Log;
import com.norratro.utils.noProguardInterface;

public class SocialPurchaseWebView extends JacketView {

	/**
	 * Read once from ServerConfig when the class is loaded.
	 */
	static final String baseUrlOne = ServerConfig.getInstance().getUrl(1);
	
	static final String baseUrlTwo = ServerConfig.getInstance().getUrl(2);
	
	public class SocialPurchaseJI extends JI implements noProguardInterface {

		/**
		 * Set by the first purchaseStart call, so later calls send nothing while it stays true.
		 */
		boolean lockPurchaseStart = false;

		final SocialPurchaseWebView webView = SocialPurchaseWebView.this;

		public SocialPurchaseJI() {
			super();
		}

		@JavascriptInterface
		@Override
		public void jacket_viewRemove(String s) {
			Log.d("jacket_viewRemove() name:" + s);

			// Removal by the page is handled the same as close.
			handler.sendMessage(handler.obtainMessage(PurchaseResultHandler.HANDLER_TYPE_CLOSE));
		}

		/** JavaScriptから呼び出される処理
		 */
		@JavascriptInterface
		public void purchaseStart(int coinId) {
			Log.d("SocialPurchaseJI purchaseStart() coinId:" + coinId + " lockPurchaseStart:" + lockPurchaseStart);

			// Bridge methods run on a background thread, so work is handed to the UI through
			// handler. The start message carries the coin ID in arg1.
			if (!lockPurchaseStart) {
				lockPurchaseStart = true;

				handler.sendMessage(handler.obtainMessage(PurchaseResultHandler.HANDLER_TYPE_PURCHASE_START, coinId, -1));

				(new Thread(new DelayedPostTask(this))).start();
			}
		}

		/** JavaScriptから呼び出される処理
		 */
		@JavascriptInterface
		public void close() {
			Log.d("SocialPurchaseJI close()");
			
			handler.sendMessage(handler.obtainMessage(PurchaseResultHandler.HANDLER_TYPE_CLOSE));

		}
		
		@JavascriptInterface
		public void closePurchaseView(String url) {
			Log.d("SocialPurchaseJI closePurchaseView() url:" + url);
			// The URL travels in the message's obj field.
			handler.sendMessage(handler.obtainMessage(PurchaseResultHandler.HANDLER_TYPE_PURCHASE_CLOSE, url));
		}
	}

	Handler handler;

	public SocialPurchaseWebView(Context context) {
		super(context);
	}

	@Override
	public void set(Handler handler,
			final String targetName, final String url,
			final String onEndHtmlTest, final ProgressBar progress) {

		super.set(handler, targetName, url, onEndHtmlTest, progress);

		// Stored after super.set; the bridge methods use it as soon as the page can call them.
		this.handler = handler;

		setWebViewClient(new PurchaseWebViewClient(this, getContext()));
		
		addJavascriptInterface(new SocialPurchaseJI(), "vividruntime");

	}
}
