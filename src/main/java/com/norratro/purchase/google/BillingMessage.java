/*
 * Lists the message kinds that the billing service sends to its clients. Message.what holds the
 * ordinal, and fromCode turns it back into a constant.
 */
package com.norratro.purchase.google;

/** What the billing service tells its clients (Message.what is the ordinal). */
public enum BillingMessage {
	GOOGLE_IAB_CHECK_BILLING_SUPPORTED, GOOGLE_IAB_REQUEST_PURCHASE, GOOGLE_IAB_GET_PURCHASE_INFORMATION,
	GOOGLE_IAB_CONFIRM_NOTIFICATIONS, GOOGLE_IAB_SIGNATURE_VERIFY_ERROR, GOOGLE_IAB_REMOTE_EXCEPTION,
	GOOGLE_IAB_MARKET_BILLING_SERVICE_DISCONNECTED, GGEE_WEB_API_ERROR;

	/** The constant whose ordinal is code, or null for an unknown code. */
	public static BillingMessage fromCode(int code) {
		// Example: 1 gives GOOGLE_IAB_REQUEST_PURCHASE, while 8 or -1 gives null.
		return code >= 0 && code < values().length ? values()[code] : null;
	}
}
