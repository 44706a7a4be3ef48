/*
 * Stand-in for the PlayHaven SDK's purchase delegate (a shrunk name that no registry serves).
 */
package com.playhaven.src.publishersdk.content;

public interface ac {
	void a(PHPurchase purchase);
}
