/*
 * Reads coinBalance as text from a balance or charge reply, or null when the reply lacks it.
 */
package com.norratro.webapi;

import org.json.JSONObject;

/** The reply with the user's coin balance. */
public class CoinBalanceResponse extends JsonResponse {
	CoinBalanceResponse(JSONObject json) {
		super(json);
	}

	public String getCoinBalance() {
		return json.optString("coinBalance", null);
	}
}
