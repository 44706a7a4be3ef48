/*
 * Outcomes that connect, download and execute return; only RESULT_OK lets execute go on.
 */
package com.norratro.http;

/** The outcome of an HttpRequestBase. */
public enum RequestResult {
	RESULT_OK, PARAMETER_ERROR, FILE_IO_ERROR, HTTP_304_NOT_MODIFIED, HTTP_CLIENT_ERROR, HTTP_SERVER_ERROR,
	HTTP_OTHER_RESPONSE_CODE
}
