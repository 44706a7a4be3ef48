/*
 * Reads coinStatus as an int, and -1 marks a reply without a usable number, beside 0 and 1.
 */
package com.norratro.webapi;

import org.json.JSONObject;

/** The reply to an item purchase start: the coin status (0 enough coins, 1 a charge is needed). */
public class CoinStatusResponse extends JsonResponse {
	CoinStatusResponse(JSONObject json) {
		super(json);
	}

	public int getCoinStatus() {
		return json.optInt("coinStatus", -1);
	}
}
