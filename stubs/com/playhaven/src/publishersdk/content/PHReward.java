/*
 * Stand-in for the PlayHaven SDK's reward: a is the reward's name, b the quantity.
 */
package com.playhaven.src.publishersdk.content;

public class PHReward {
	public String a;
	public int b;

	public PHReward(String name, int quantity) {
		a = name;
		b = quantity;
	}
}
