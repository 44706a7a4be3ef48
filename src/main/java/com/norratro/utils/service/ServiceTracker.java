/*
 * Turns each analytics event into one info log line that starts with "track" and joins the
 * arguments with single spaces, so nothing leaves the device.
 */
package com.norratro.utils.service;

import com.norratro.utils.android.Log;

/** Analytics events. The analytics service is not part of the SDK: each event is logged. */
public class ServiceTracker {

	public static void track(String event) {
		Log.info("track " + event);
	}

	public static void track(String category, String label) {
		Log.info("track " + category + " " + label);
	}

	public static void track(String category, int quantity, String paymentId) {
		Log.info("track " + category + " " + quantity + " " + paymentId);
	}

	/**
	 * For example ("buy", "i1", 2, "Sword", "p9") logs "track buy i1 2 Sword p9", and any null
	 * argument is written as "null".
	 */
	public static void track(String category, String itemId, int quantity, String itemName, String paymentId) {
		Log.info("track " + category + " " + itemId + " " + quantity + " " + itemName + " " + paymentId);
	}
}
