/*
 * Holds one order from the store's signed data: its notification and order ids, product, developer
 * payload, purchase time and state. These are fixed at construction and read through getters.
 */
package com.norratro.purchase.google;

/** One order of the store's signed data. */
final class Purchase {
	private final String notificationId;
	private final String orderId;
	private final String productId;
	private final String developerPayload;
	private final long purchaseTime;
	private final PurchaseState purchaseState;

	/**
	 * Every field is stored as passed, with no checks, so a null from the caller comes back as
	 * null from its getter.
	 */
	Purchase(String notificationId, String orderId, String packageName, String productId, String developerPayload,
			long purchaseTime, PurchaseState purchaseState) {
		this.notificationId = notificationId;
		this.orderId = orderId;
		this.productId = productId;
		this.developerPayload = developerPayload;
		this.purchaseTime = purchaseTime;
		this.purchaseState = purchaseState;
	}

	String getNotificationId() {
		return notificationId;
	}

	String getOrderId() {
		return orderId;
	}

	String getProductId() {
		return productId;
	}

	String getDeveloperPayload() {
		return developerPayload;
	}

	long getPurchaseTime() {
		return purchaseTime;
	}

	PurchaseState getPurchaseState() {
		return purchaseState;
	}
}
