/*
 * Turns the options array of a reply into a list of CoinOption wrappers in the array's order.
 */
package com.norratro.webapi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The reply with the ways to buy coins: {"options": [...]}. */
public class CoinOptionsResponse extends JsonResponse {
	CoinOptionsResponse(JSONObject json) {
		super(json);
	}

	public ArrayList<CoinOption> getOptions() {
		ArrayList<CoinOption> options = new ArrayList<CoinOption>();
		JSONArray array = json.optJSONArray("options");
		// A missing array gives an empty list rather than null, and an element that is not an
		// object becomes a CoinOption holding null.
		for (int i = 0; array != null && i < array.length(); i++) {
			options.add(new CoinOption(array.optJSONObject(i)));
		}
		return options;
	}
}
