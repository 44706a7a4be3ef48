/*
 * Carries what WebApiClient.call fills in: the reply body as text and, for JSON calls, the parsed
 * reply object, whose error code it also exposes.
 */
package com.norratro.webapi;

import org.json.JSONException;

/** A web API call's JSON reply: the raw body and the reply read into its response class. */
public class ApiJsonResponse extends ApiResponse {
	/**
	 * Stays "" when the call stops before sending, e.g. on a parameter or network error.
	 */
	String body = "";
	JsonResponse response;

	public ApiJsonResponse() {
		this(ApiRequestType.COIN_PURCHASE_COMPLETE);
	}

	ApiJsonResponse(ApiRequestType requestType) {
		this.requestType = requestType;
	}

	public String getBody() {
		return body;
	}

	/** The reply read into the call's response class; null when there was no JSON reply. */
	public JsonResponse getResponse() {
		return response;
	}

	/** The server's error code ("P70"), or "" when there is none. */
	public String getJsonErrorCode() {
		try {
			// getErrorCode throws when the reply has no errorCode, which is normal for an ok
			// reply, and both that case and a null response give "".
			return response == null ? "" : response.getErrorCode();
		} catch (JSONException e) {
			return "";
		}
	}
}
