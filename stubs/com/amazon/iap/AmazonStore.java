/*
 * Stand-in for the Amazon app store's purchasing service, a billing service that is not rebuilt.
 * Unpaid by default: every purchase ends as FAILED (what the store answers when the user does not
 * pay). Only a test's own call to setPaid makes it answer SUCCESSFUL.
 */
package com.amazon.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AmazonStore {
	public interface Listener {
		/** status: SUCCESSFUL, FAILED, INVALID_SKU, NOT_SUPPORTED or ALREADY_PURCHASED. */
		void onPurchaseResponse(String sku, String status);
	}

	private static boolean paid;

	public static synchronized void setPaid(boolean paid) {
		AmazonStore.paid = paid;
	}

	public static void purchase(Context context, final String sku, final Listener listener) {
		final String status;
		synchronized (AmazonStore.class) {
			status = sku == null || sku.length() == 0 ? "INVALID_SKU" : paid ? "SUCCESSFUL" : "FAILED";
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onPurchaseResponse(sku, status);
			}
		});
	}
}
