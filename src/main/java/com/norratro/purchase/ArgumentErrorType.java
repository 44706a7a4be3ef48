/*
 * Kinds of bad caller input, from unknown errors to malformed JSON arguments.
 */
package com.norratro.purchase;

/** Errors in the arguments a caller passed. */
public enum ArgumentErrorType {
	UNKNOWN_ERROR, ARGUMENT_ERROR, ARGUMENT_JSON_ERROR
}
