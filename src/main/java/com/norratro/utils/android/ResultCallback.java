/*
 * Single-method callback carrying an untyped result; receivers cast arg themselves.
 */
package com.norratro.utils.android;

/** Receives the result of a request. */
public interface ResultCallback {
	void onResult(Object arg);
}
