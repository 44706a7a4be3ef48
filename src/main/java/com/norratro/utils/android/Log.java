/*
 * Thin static wrappers over android.util.Log with one tag; verbose and trace both log at VERBOSE
 * level.
 */
package com.norratro.utils.android;

/**
 * The SDK's one log, under the tag "norratro". The short names d and e are the same levels as
 * debug and error.
 */
public class Log {
	public static final String TAG = "norratro";

	public static void verbose(String msg) {
		android.util.Log.v(TAG, msg);
	}

	public static void trace(String msg) {
		android.util.Log.v(TAG, msg);
	}

	public static void debug(String msg) {
		android.util.Log.d(TAG, msg);
	}

	public static void d(String msg) {
		debug(msg);
	}

	public static void info(String msg) {
		android.util.Log.i(TAG, msg);
	}

	public static void error(String msg) {
		android.util.Log.e(TAG, msg);
	}

	/**
	 * Passes the throwable on so that its stack trace is logged.
	 */
	public static void error(String msg, Throwable t) {
		android.util.Log.e(TAG, msg, t);
	}

	public static void e(String msg) {
		error(msg);
	}
}
