/*
 * Cookie check against the WebView CookieManager: any non-empty cookie string for url counts as
 * set, and a null url gives false.
 */
package com.norratro.ticket.util;

import android.content.Context;
import android.webkit.CookieManager;

/** The ticket's state kept beside the game data. */
public class TicketDirectories {

	/** Whether the platform's ticket cookie is set for url. */
	public static boolean isCookieValid(Context context, String url) {
		if (url == null) {
			return false;
		}
		String cookie = CookieManager.getInstance().getCookie(url);
		return cookie != null && cookie.length() > 0;
	}
}
