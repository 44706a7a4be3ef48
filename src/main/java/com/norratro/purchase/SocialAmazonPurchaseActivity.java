/*
 * Adapts the Amazon purchase flow to social games. extractData adds the extras this screen needs,
 * runPurchase starts billing at once, and charge sends each store receipt to the platform as a
 * character coin charge.
 */
package com.norratro.purchase;

import android.content.Intent;

import com.norratro.core.ServerConfig;
import com.norratro.utils.service.StorageUtil;
import com.norratro.webapi.ApiJsonResponse;
import com.norratro.webapi.WebApiClient;

/**
 * A social game's coin purchase through the Amazon app store; it needs the paymentId (the order id
 * that it keeps) and appId extras, and charges the game's character coins.
 */
public class SocialAmazonPurchaseActivity extends AmazonPurchaseActivity {

	@Override
	protected boolean extractData(Intent intent) {
		String paymentId = intent.getStringExtra("paymentId");
		// The launch is rejected if the base checks fail, if paymentId is missing or empty, or if
		// appId is absent. The id is saved only once all of these pass.
		if (!super.extractData(intent) || paymentId == null || paymentId.length() == 0
				|| intent.getStringExtra("appId") == null) {
			return false;
		}
		savePaymentId(paymentId);
		return true;
	}

	@Override
	protected void runPurchase() {
		startBilling();
	}

	@Override
	ApiJsonResponse charge(String receiptId) {
		StorageUtil.prepare(this);
		return WebApiClient.chargeCharacterCoin(getApplicationContext(), getIntent().getStringExtra("appId"),
				getCoinId(), settlementType, receiptId, receiptId, "",
				StorageUtil.resolveSavePath(this, ServerConfig.getInstance().getUrl(2) + "game/", true, true));
	}
}
