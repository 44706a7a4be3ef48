/*
 * Stand-in for the Amazon app store's purchasing service, a billing service that is not rebuilt.
 * Unpaid by default: every purchase ends as FAILED (what the store answers when the user does not
 * pay). Only a test's own call to setPaid makes it answer SUCCESSFUL, with a receipt id made for
 * that purchase.
 */
package com.amazon.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AmazonStore {
	public interface Listener {
		/** status: SUCCESSFUL (with the purchase's receiptId), FAILED, INVALID_SKU, NOT_SUPPORTED or ALREADY_PURCHASED. */
		void onPurchaseResponse(String sku, String status, String receiptId);
	}

	private static boolean paid;
	private static int receipts;

	public static synchronized void setPaid(boolean paid) {
		AmazonStore.paid = paid;
	}

	public static void purchase(Context context, final String sku, final Listener listener) {
		final String status;
		final String receiptId;
		synchronized (AmazonStore.class) {
			status = sku == null || sku.length() == 0 ? "INVALID_SKU" : paid ? "SUCCESSFUL" : "FAILED";
			receiptId = status.equals("SUCCESSFUL") ? "receipt-" + ++receipts : null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onPurchaseResponse(sku, status, receiptId);
			}
		});
	}
}
