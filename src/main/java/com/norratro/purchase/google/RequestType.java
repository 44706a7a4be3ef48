/*
 * Names the four kinds of request sent to the store, used to tag request ids in RequestTracker.
 */
package com.norratro.purchase.google;

/** The kinds of request sent to the store. */
enum RequestType {
	CHECK_BILLING_SUPPORTED, REQUEST_PURCHASE, GET_PURCHASE_INFORMATION, CONFIRM_NOTIFICATIONS
}
