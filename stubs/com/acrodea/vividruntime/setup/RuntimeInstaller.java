/*
 * Stand-in for the host runtime's installer, which unpacks the game engine (not part of this
 * project). It makes the runtime folder and records which game it was set up for.
 */
package com.acrodea.vividruntime.setup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RuntimeInstaller {

	public static void install(String rootDir, String runtimeDir, String apkSourceDir, String appId)
			throws IOException {
		File dir = new File(runtimeDir);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot make " + runtimeDir);
		}
		FileOutputStream out = new FileOutputStream(new File(dir, "installed"));
		out.write(appId.getBytes("UTF-8"));
		out.close();
	}
}
