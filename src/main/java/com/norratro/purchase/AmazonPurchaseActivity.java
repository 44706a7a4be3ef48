/*
 * Replaces the store billing step of InAppBillingActivity with an Amazon store purchase.
 * startBilling skips the service binding and asks the store directly, and onPurchaseResponse maps
 * the store's status to a result code. On success, a worker thread charges the coins with the
 * platform and returns to the UI thread, which either finishes with the new balance or shows error
 * 1206. A cancel finishes cancelled, and any other status records the store error before showing
 * the dialog.
 */
package com.norratro.purchase;

import android.content.Intent;

import com.amazon.iap.AmazonStore;
import com.norratro.purchase.amazon.AmazonResultCode;
import com.norratro.webapi.ApiJsonResponse;
import com.norratro.webapi.ApiResultCode;
import com.norratro.webapi.CoinBalanceResponse;
import com.norratro.webapi.WebApiClient;

/**
 * Buys a coin pack (extras coinId, settlementType) through the Amazon app store: gets this
 * purchase's payment id from the platform, asks the store, then charges the coins with the
 * platform against the store's receipt.
 */
public class AmazonPurchaseActivity extends InAppBillingActivity implements AmazonStore.Listener {

	/** The payment id is there: the store is asked. */
	@Override
	void startBilling() {
		// The product id is PRODUCT_PREFIX plus the coin id, so coin 5 gives coins_5, the same
		// scheme the store billing screen uses.
		AmazonStore.purchase(this, PRODUCT_PREFIX + getCoinId(), this);
	}

	@Override
	public void onPurchaseResponse(String sku, String status, final String receiptId) {
		AmazonResultCode result = toResultCode(status);
		if (result == AmazonResultCode.RESULT_OK) {
			// The charge is a blocking network call, so it runs off the UI thread; the dialog and
			// finish calls go back through runOnUiThread.
			new Thread(new Runnable() {
				public void run() {
					final ApiJsonResponse charge = charge(receiptId);
					runOnUiThread(new Runnable() {
						public void run() {
							if (charge.getResultCode() == ApiResultCode.RESULT_OK) {
								finishWithPayment(new Intent().putExtra("coinBalance",
										((CoinBalanceResponse) charge.getResponse()).getCoinBalance()), getPaymentId());
							} else {
								ErrorCode.setLastErrorCode(
										ErrorCode.createErrorCodeAmazonPurchase(AmazonResultCode.RESULT_GGEE_WEB_API_ERROR));
								showErrorDialog(1206);
							}
						}
					});
				}
			}).start();
		} else if (result == AmazonResultCode.RESULT_USER_CANCELED) {
			releaseBilling();
			finishWithResult(RESULT_CANCELED);
		} else {
			ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeAmazonPurchase(result));
			showDialog(1206);
		}
	}

	/** Charges the coins that the store sold under receiptId with the platform. */
	ApiJsonResponse charge(String receiptId) {
		// The receipt id fills two argument positions of chargeCoin.
		return WebApiClient.chargeCoin(getApplicationContext(), getItemId(), getCoinId(), settlementType, receiptId,
				receiptId, "", false);
	}

	static AmazonResultCode toResultCode(String status) {
		if ("SUCCESSFUL".equals(status)) {
			return AmazonResultCode.RESULT_OK;
		} else if ("FAILED".equals(status)) {
			// A FAILED status is treated as a user cancel, so it releases billing and finishes
			// cancelled rather than showing an error.
			return AmazonResultCode.RESULT_USER_CANCELED;
		} else if ("INVALID_SKU".equals(status)) {
			return AmazonResultCode.RESULT_ITEM_UNAVAILABLE;
		} else if ("NOT_SUPPORTED".equals(status)) {
			return AmazonResultCode.RESULT_BILLING_UNAVAILABLE;
		}
		// A null status or any unlisted status maps to RESULT_ERROR.
		return AmazonResultCode.RESULT_ERROR;
	}
}
