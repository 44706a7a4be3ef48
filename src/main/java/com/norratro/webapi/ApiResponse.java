/*
 * Base outcome of a call, preset to a failure so that any path returning without setting a code
 * reports OTHER_ERROR.
 */
package com.norratro.webapi;

/** The outcome of a web API call: its request type, result code and HTTP status. */
public class ApiResponse {
	ApiRequestType requestType;
	ApiResultCode resultCode = ApiResultCode.OTHER_ERROR;
	/**
	 * Stays -1 when the call returned before a request was sent.
	 */
	int httpResponseCode = -1;

	public ApiRequestType getRequestType() {
		return requestType;
	}

	public ApiResultCode getResultCode() {
		return resultCode;
	}

	public void setResultCode(ApiResultCode resultCode) {
		this.resultCode = resultCode;
	}

	public int getHttpResponseCode() {
		return httpResponseCode;
	}
}
