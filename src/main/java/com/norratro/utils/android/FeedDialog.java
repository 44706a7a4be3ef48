/*
 * Config values are string resources looked up by name at run time in the host package. getInt and
 * getMarketType parse them, and toAssetPath strips the asset URL prefix.
 */
package com.norratro.utils.android;

import android.content.Context;

/**
 * Reads the SDK's configuration (string resources named ggee_...) and converts asset URLs to
 * asset paths.
 */
public class FeedDialog {
	public static final String ASSET_URL = "file:///android_asset/";
	/** 1 Google Play, 2 APK, 0 neither. */
	static final String MARKET_TYPE = "ggee_market_type";

	/** The configured value, or null when it is not configured. */
	public static String getConfigValue(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// getIdentifier returns 0 for an unknown name, which becomes null here.
		return id == 0 ? null : context.getString(id);
	}

	/** The configured number; throws when it is not configured or not a number. */
	public static int getInt(Context context, String name) {
		String value = getConfigValue(context, name);
		if (value == null) {
			throw new IllegalStateException(name + " is not configured");
		}
		// Surrounding spaces are allowed; any other text throws NumberFormatException.
		return Integer.parseInt(value.trim());
	}

	public static int getMarketType(Context context) {
		String value = getConfigValue(context, MARKET_TYPE);
		// A missing value means 0, but a value that is present and not a number still throws
		// NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	/** The asset path of an asset URL ("file:///android_asset/a/b" gives "a/b"), else null. */
	public static String toAssetPath(String path) {
		if (path == null || !path.startsWith(ASSET_URL)) {
			// Null or a plain file path gives null, so callers open it as a file instead.
			return null;
		}
		return path.substring(ASSET_URL.length());
	}
}
