/*
 * Names the outcomes of checking a purchase notification; fromCode maps an ordinal back and gives
 * null when it is out of range.
 */
package com.norratro.purchase.google;

/** How the check of a purchase notification ended. */
public enum ChargeResult {
	RESULT_OK, JSON_EMPTY_ERROR, SIGNATURE_EMPTY_ERROR, NONCE_VERIFY_ERROR, SIGNATURE_VERIFY_ERROR, JSON_PARSE_ERROR;

	/** The constant whose ordinal is code, or null. */
	public static ChargeResult fromCode(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}
}
