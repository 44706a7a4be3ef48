/*
 * rootDir holds an override set by setRootDir. Until one is set, getRootDir falls back to the
 * private path, filesDir/rpk.
 */
package com.norratro.ticket.storage;

import java.io.File;

import android.content.Context;

import com.norratro.utils.service.ServiceUtil;

/**
 * Where game data lives: under the app's private files (the apk dir), or under its external
 * files where it was moved there. The root is the one in use.
 */
public class DataDirectory {
	static final String FOLDER = "rpk";
	/**
	 * Static, read and written only through the synchronized accessors; null means no override is
	 * set.
	 */
	private static String rootDir;

	public static synchronized String getRootDir(Context context) {
		return rootDir != null ? rootDir : getApkDir(context);
	}

	public static synchronized void setRootDir(String dir) {
		// Passing null sends getRootDir back to the private files path.
		rootDir = dir;
	}

	public static String getApkDir(Context context) {
		return new File(context.getFilesDir(), FOLDER).getPath();
	}

	/** The external game data folder, or null without external storage. */
	public static String getExternalDir() {
		File external = ServiceUtil.getContext().getExternalFilesDir(null);
		return external == null ? null : new File(external, FOLDER).getPath();
	}
}
