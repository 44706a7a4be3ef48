/*
 * Names the ways a web payment settlement can fail, from network trouble to web API HTTP, JSON and
 * other errors.
 */
package com.norratro.purchase;

/** Errors of a settlement (a web payment). */
public enum SettlementErrorType {
	UNKNOWN_ERROR, FAILED, NETWORK_CONNECTION, GGEE_WEB_API_HTTP_ERROR, GGEE_WEB_API_JSON_ERROR,
	GGEE_WEB_API_OTHER_ERROR
}
