/*
 * Reads paymentId from the reply, giving null rather than "" when the field is absent.
 */
package com.norratro.webapi;

import org.json.JSONObject;

/** The reply with a new payment id. */
public class RequestPaymentIdResponse extends JsonResponse {
	RequestPaymentIdResponse(JSONObject json) {
		super(json);
	}

	public String getPaymentId() {
		return json.optString("paymentId", null);
	}
}
