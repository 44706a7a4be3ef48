/*
 * Base of every reply class: it holds the parsed object, counts result "ok" as success and reads
 * errorCode strictly.
 */
package com.norratro.webapi;

import org.json.JSONException;
import org.json.JSONObject;

/** A JSON reply of the platform: {"result": "ok"} or {"result": "ng", "errorCode": "P70"}, plus data. */
public class JsonResponse {
	final JSONObject json;

	JsonResponse(JSONObject json) {
		this.json = json;
	}

	boolean isOk() {
		// Any other result, or none at all, counts as failure, which call maps to
		// JSON_RESULT_ERROR.
		return "ok".equals(json.optString("result"));
	}

	public String getErrorCode() throws JSONException {
		return json.getString("errorCode");
	}
}
