/*
 * Static lookup for ad-wall configuration; the caller passes a context and the app id that serves
 * as the fallback.
 */
package com.norratro.adview.adwall;

import android.content.Context;

import com.norratro.utils.android.FeedDialog;

/** Ad-wall settings. */
public class AdwallUtil {

	/** The ad wall's app key for appId: the configured ggee_adwall_app_key, else the app id. */
	public static String getAppKey(Context context, String appId) {
		String key = FeedDialog.getConfigValue(context, "ggee_adwall_app_key");
		// A null value and a zero-length value both count as unset.
		return key == null || key.length() == 0 ? appId : key;
	}
}
