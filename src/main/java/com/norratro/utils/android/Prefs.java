/*
 * Writes one string to its own preferences file, separate from the settings store; commit writes
 * synchronously.
 */
package com.norratro.utils.android;

import android.content.Context;

/** Plain application preferences. */
public class Prefs {
	static final String NAME = "norratro_prefs";

	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
