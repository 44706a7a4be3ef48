/*
 * Returns the reply's "option" object unparsed, or null when there is no such object, leaving its
 * coin packs for callers to read.
 */
package com.norratro.webapi;

import org.json.JSONObject;

/**
 * The reply with the coin packs of one way to buy coins: {"option": {"optionId", "name", "coins":
 * [{"coinId", "amount", "price"}]}}.
 */
public class CoinOptionDetailResponse extends JsonResponse {
	CoinOptionDetailResponse(JSONObject json) {
		super(json);
	}

	public JSONObject getCoinOption() {
		return json.optJSONObject("option");
	}
}
