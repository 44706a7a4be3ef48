/*
 * Reads icon and label ids from the application's own ApplicationInfo.
 */
package com.norratro.utils.android;

import android.content.Context;

/** Resource ids of the hosting application. */
public class ResourceUtil {

	/** The notification icon: the application's own icon, or the system's when it has none. */
	public static int getNotificationIconId(Context context) {
		int icon = context.getApplicationInfo().icon;
		// An icon of 0 means the manifest gave none.
		return icon != 0 ? icon : android.R.drawable.stat_notify_more;
	}

	/** The application's label resource, 0 when it has none. */
	public static int getAppNameId(Context context) {
		// labelRes is also 0 when the label is a literal string.
		return context.getApplicationInfo().labelRes;
	}
}
