/*
 * Labels which WebApiClient call produced a response, and several calls share one label.
 */
package com.norratro.webapi;

/** Which web API a response answers. */
public enum ApiRequestType {
	ITEM_GET_LSIT, ITEM_GET_INFO, USER_GET_COIN_BALANCE, PURCHASE_COIN_PURCHASE_START, ITEM_GET_PAYMENT_ID,
	PURCHASE_ITEM_PURCHASE_COMPLETE, PURCHASE_GET_OPTIONS, COIN_GET_LIST, PURCHASE_ITEM_COIN_PURCHASE_COMPLETE,
	ITEM_IS_PURCHASED, ITEM_GET_ITEM_PAYMENT_HISTORY, COIN_PURCHASE_COMPLETE, PURCHASE_COIN_PURCHASE_COMPLETE,
	GET_FOOTER_ZIP, USER_LOGIN;

	/** The constant whose ordinal is code, or null. */
	public static ApiRequestType fromCode(int code) {
		// The lookup is by ordinal, so reordering or inserting constants changes every code: 0 is
		// ITEM_GET_LSIT, and both 15 and -1 give null.
		return code >= 0 && code < values().length ? values()[code] : null;
	}
}
