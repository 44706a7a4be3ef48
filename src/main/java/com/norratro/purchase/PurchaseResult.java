/*
 * Records whether the last purchase screen ended in success, in cancellation or in an unknown
 * state.
 */
package com.norratro.purchase;

/** How the last purchase screen ended. */
enum PurchaseResult {
	RESULT_OK, RESULT_CANCELED, UNKNOWN
}
