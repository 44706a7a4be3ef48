/*
 * Reads a login reply's fields leniently: a missing valid is false, and a missing token or secret
 * is an empty string.
 */
package com.norratro.webapi;

import org.json.JSONObject;

/** The reply to a login: whether the account is valid, its token and secret. */
public class LoginResponse extends JsonResponse {
	LoginResponse(JSONObject json) {
		super(json);
	}

	public boolean isValid() {
		return json.optBoolean("valid");
	}

	public String getToken() {
		return json.optString("token");
	}

	public String getSecret() {
		return json.optString("secret");
	}
}
