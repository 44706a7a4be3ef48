/*
 * Lists the ways a WebApiClient call can end, from RESULT_OK through local checks to HTTP and JSON
 * failures.
 */
package com.norratro.webapi;

/** How a web API call ended. */
public enum ApiResultCode {
	RESULT_OK, OTHER_ERROR, PARAMETER_ERROR, ACCESS_TOKEN_ERROR, JSON_ERROR_OTHERS, NETWORK_NOT_CONNECTED,
	XML_PARSE_ERROR, HTTP_CLIENT_ERROR, HTTP_SERVER_ERROR, HTTP_OTHER_RESPONSE_CODE, JSON_RESULT_ERROR;

	/** The constant whose ordinal is code, or null. */
	public static ApiResultCode fromCode(int code) {
		// The lookup is by ordinal as in ApiRequestType: 0 is RESULT_OK, 10 is JSON_RESULT_ERROR
		// and 11 gives null.
		return code >= 0 && code < values().length ? values()[code] : null;
	}
}
