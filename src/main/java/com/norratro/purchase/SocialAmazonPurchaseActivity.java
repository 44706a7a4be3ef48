package com.norratro.purchase;

import android.content.Intent;

/** A social game's coin purchase through the Amazon app store; it needs the paymentId and appId extras. */
public class SocialAmazonPurchaseActivity extends AmazonPurchaseActivity {

	@Override
	boolean extractData(Intent intent) {
		String paymentId = intent.getStringExtra("paymentId");
		if (paymentId == null || paymentId.length() == 0 || intent.getStringExtra("appId") == null) {
			return false;
		}
		savePaymentId(paymentId);
		return true;
	}
}
