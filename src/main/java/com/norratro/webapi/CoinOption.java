/*
 * Wraps one element of the options array, and getOptionId gives "" when the id is missing.
 */
package com.norratro.webapi;

import org.json.JSONObject;

/** A way to buy coins (a settlement type): {"optionId", "name"}. */
public class CoinOption {
	final JSONObject json;

	CoinOption(JSONObject json) {
		this.json = json;
	}

	public String getOptionId() {
		return json.optString("optionId");
	}
}
