/*
 * Static get and set over one SharedPreferences file; the stored key joins storeKey and key with a
 * slash.
 */
package com.norratro.utils.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings store. Each value lives under its store key (the last argument) and its name;
 * a value written under one store key is read back only under the same one.
 */
public class ProgressDialogView {
	static final String PREFS = "norratro_settings";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The stored value, or "" when there is none. */
	public static String getValue(Context context, String key, String storeKey) {
		// Example: storeKey "s" and key "k" read the entry "s/k".
		return prefs(context).getString(storeKey + "/" + key, "");
	}

	public static void setValue(Context context, String key, String value, String storeKey) {
		// commit writes to disk before it returns, so this call blocks the calling thread.
		prefs(context).edit().putString(storeKey + "/" + key, value).commit();
	}

	/** Forgets every stored value (an account reset). */
	public static void clear(Context context) {
		// Removes every store key at once, but only in this file, not in Prefs' file.
		prefs(context).edit().clear().commit();
	}
}
