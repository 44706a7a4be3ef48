/*
 * Maps the store's integer response codes to constants by ordinal, so the order of the constants
 * must match the store's values.
 */
package com.norratro.purchase.google;

/** The store's response codes; each ordinal is the store's own value (0 to 6). */
public enum BillingResponseCode {
	RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE,
	RESULT_DEVELOPER_ERROR, RESULT_ERROR;

	/** The store's code as a constant; an unknown code (-1 when there is none) is RESULT_ERROR. */
	public static BillingResponseCode fromInt(int code) {
		return code >= 0 && code < values().length ? values()[code] : RESULT_ERROR;
	}

	/**
	 * Same mapping as fromInt: 3 gives RESULT_BILLING_UNAVAILABLE, and 9 gives RESULT_ERROR.
	 */
	public static BillingResponseCode fromCode(int code) {
		return fromInt(code);
	}
}
