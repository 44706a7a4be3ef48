/*
 * Keeps one process-wide context for helpers such as InternalStorage that receive none, and
 * reports whether the active network is connected.
 */
package com.norratro.utils.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Holds the application context that the SDK's context-free helpers use, and checks the network. */
public class ServiceUtil {
	/**
	 * Null until setup runs, and getContext hands it back as it is.
	 */
	private static Context context;

	/** Called by the host (and the SDK's services) before the SDK is used. */
	public static void setup(Context c) {
		// The application context is preferred so that an Activity passed in is not held for the
		// whole process, and the given context is the fallback.
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	public static Context getContext() {
		return context;
	}

	public static boolean isNetworkConnected(ConnectivityManager cm) {
		// A null manager and no active network both count as disconnected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
