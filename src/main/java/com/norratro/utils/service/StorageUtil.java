/*
 * Maps a server URL to a local folder under a "save" directory, in internal or external app
 * storage, so fetched files land in a tree that mirrors the URL's host and path.
 */
package com.norratro.utils.service;

import java.io.File;

import android.content.Context;
import android.net.Uri;

/** Where the SDK saves what it fetches from a server: a folder per server path. */
public class StorageUtil {

	/** Makes sure the save root exists. */
	public static void prepare(Context context) {
		// This only ever creates the internal root, and the external one is created only through
		// resolveSavePath with create set.
		root(context, true).mkdirs();
	}

	/**
	 * The local folder for url (host and path under the save root), in private storage when
	 * internal is set, else in the app's external files; create makes the folder.
	 */
	public static String resolveSavePath(Context context, String url, boolean internal, boolean create) {
		Uri uri = Uri.parse(url);
		File dir = new File(new File(root(context, internal), String.valueOf(uri.getHost())),
				uri.getPath() == null ? "" : uri.getPath());
		if (create) {
			dir.mkdirs();
		}
		// The result always ends with a slash, so callers can append a file name directly.
		return dir.getPath() + "/";
	}

	private static File root(Context context, boolean internal) {
		File base = internal ? context.getFilesDir() : context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, and the internal
		// files directory is used then.
		return new File(base == null ? context.getFilesDir() : base, "save");
	}
}
