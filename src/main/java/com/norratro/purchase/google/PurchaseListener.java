/*
 * Receives the outcome of charging a store order: an error response, an order that was not
 * charged, or success with the item code and the new coin balance.
 */
package com.norratro.purchase.google;

import com.norratro.webapi.ApiResponse;

/** Told how the platform's charge of a store order went. */
public interface PurchaseListener {
	void onErrorResponseReceived(ApiResponse result, boolean isCurrentBilling);

	/** The order was not a purchase: nothing was charged. */
	void onDidNotRun(String notificationId);

	void onOkResponseReceived(String notificationId, String itemCode, String coinBalance, boolean isCurrentBilling,
			PurchaseState purchaseState);
}
