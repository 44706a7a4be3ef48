/*
 * Maps the store's purchase state number to a constant by ordinal; for example, 2 gives REFUNDED
 * and 3 gives null.
 */
package com.norratro.purchase.google;

/** An order's state in the store's signed data: 0 purchased, 1 canceled, 2 refunded. */
public enum PurchaseState {
	PURCHASED, CANCELED, REFUNDED;

	/** The state of the store's value, or null for an unknown one. */
	public static PurchaseState fromInt(int value) {
		return value >= 0 && value < values().length ? values()[value] : null;
	}
}
