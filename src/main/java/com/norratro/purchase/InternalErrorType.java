/*
 * Kinds of SDK-side failure, from invalid extras to network trouble.
 */
package com.norratro.purchase;

/** Errors inside the SDK. */
public enum InternalErrorType {
	UNKNOWN_ERROR, EXTRA_INVALD, SERVICE_ERROR, NETWORK_COMMUNICATION, NETWORK_CONNECTION
}
