/*
 * Holds the output, coin balance, coin status and payment id of the last web API call; coinStatus
 * is -1 until it is set.
 */
package com.norratro.purchase;

/** What the last web API call of PurchaseManager returned. */
final class WebApiOutput {
	String output;
	String coinBalance;
	int coinStatus = -1;
	String paymentId;
}
