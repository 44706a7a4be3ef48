/*
 * Reads the coinBalance field of a balance reply as text, or null when the field is absent.
 */
package com.norratro.webapi;

import org.json.JSONObject;

/** The reply with the account's coin balance. */
public class ApiGetAccountResponse extends JsonResponse {
	ApiGetAccountResponse(JSONObject json) {
		super(json);
	}

	public String getCoinBalance() {
		return json.optString("coinBalance", null);
	}
}
