package com.norratro.purchase;

import android.content.Intent;
import android.os.Bundle;

import com.acrodea.vividruntime.launcher.LayoutIds;
import com.amazon.iap.AmazonStore;
import com.norratro.purchase.amazon.AmazonResultCode;

/** Buys a coin pack (extras coinId, settlementType) through the Amazon app store. */
public class AmazonPurchaseActivity extends PurchaseActivityBase implements AmazonStore.Listener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.socialInAppBilling);
		int coinId = getIntent().getIntExtra("coinId", -1);
		if (!isValidLaunch(savedInstanceState) || coinId < 0 || !extractData(getIntent())) {
			releaseBilling();
			finishWithResult(RESULT_CANCELED);
			return;
		}
		setCoinId(coinId);
		initBilling();
		AmazonStore.purchase(this, InAppBillingActivity.PRODUCT_PREFIX + coinId, this);
	}

	/** Reads what the purchase needs besides the coin id; true when it is there. */
	boolean extractData(Intent intent) {
		return true;
	}

	@Override
	public void onPurchaseResponse(String sku, String status) {
		AmazonResultCode result = toResultCode(status);
		if (result == AmazonResultCode.RESULT_OK) {
			finishWithPayment(new Intent(), getPaymentId());
		} else if (result == AmazonResultCode.RESULT_USER_CANCELED) {
			releaseBilling();
			finishWithResult(RESULT_CANCELED);
		} else {
			ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeAmazonPurchase(result));
			showDialog(1206);
		}
	}

	static AmazonResultCode toResultCode(String status) {
		if ("SUCCESSFUL".equals(status)) {
			return AmazonResultCode.RESULT_OK;
		} else if ("FAILED".equals(status)) {
			return AmazonResultCode.RESULT_USER_CANCELED;
		} else if ("INVALID_SKU".equals(status)) {
			return AmazonResultCode.RESULT_ITEM_UNAVAILABLE;
		} else if ("NOT_SUPPORTED".equals(status)) {
			return AmazonResultCode.RESULT_BILLING_UNAVAILABLE;
		}
		return AmazonResultCode.RESULT_ERROR;
	}
}
