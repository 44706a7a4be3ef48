/*
 * Reads Settings.Secure.ANDROID_ID and turns a null answer into an empty string, so callers never
 * get null.
 */
package com.norratro.utils.service;

import android.content.Context;
import android.provider.Settings;

/** Device identity. The IMEI is closed to apps since API 29: the Android id stands for it. */
public class DeviceInfo {

	public static String getImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
