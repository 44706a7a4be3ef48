/*
 * Keeps one random UUID per appId, stored under that key in a private preferences file; clearing
 * the app's data produces a new one.
 */
package com.norratro.utils.service;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

/** A stable id for an app on this device: made once, then kept in the app's preferences. */
public class DeviceIdProvider {
	static final String PREFS = "norratro_device";

	/**
	 * synchronized so that two threads cannot both find no id and store two different ones.
	 */
	public static synchronized String getDeviceId(Context context, String appId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(appId, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(appId, id).commit();
		}
		return id;
	}
}
