/*
 * Reports whether a relative path exists under the private files directory of the context kept by
 * ServiceUtil, so ServiceUtil.setup must run first.
 */
package com.norratro.utils.service;

import java.io.File;

/** The application's private files (Context.getFilesDir()). */
public class InternalStorage {

	/** Whether path, taken relative to the private files directory, exists there. */
	public static boolean exists(String path) {
		return new File(ServiceUtil.getContext().getFilesDir(), path).exists();
	}
}
