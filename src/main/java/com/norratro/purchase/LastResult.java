/*
 * Holds the token, secret and validity flag that a login leaves for later reads.
 */
package com.norratro.purchase;

/** The account that the last login returned. */
final class LastResult {
	boolean isValid;
	String token;
	String secret;
}
