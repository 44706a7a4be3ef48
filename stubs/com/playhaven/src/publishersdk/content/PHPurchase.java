/*
 * Stand-in for the PlayHaven SDK's purchase offer: a is the product, d the quantity.
 */
package com.playhaven.src.publishersdk.content;

public class PHPurchase {
	public String a;
	public int d;

	public PHPurchase(String product, int quantity) {
		a = product;
		d = quantity;
	}
}
