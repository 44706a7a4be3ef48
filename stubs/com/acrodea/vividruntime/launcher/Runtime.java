/*
 * Stand-in for the host runtime's native bridge (the game engine is not part of this project).
 * AdviewCallback records each ad reward or purchase that the SDK hands the game; verify checks
 * that the runtime is set up and the game's data is installed.
 */
package com.acrodea.vividruntime.launcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Runtime {
	/** Each AdviewCallback call as "name,quantity,kind". */
	public static final List<String> adviewCalls = new ArrayList<String>();

	public static synchronized void AdviewCallback(String name, int quantity, int kind) {
		adviewCalls.add(name + "," + quantity + "," + kind);
	}

	/** 0 when the runtime is set up and rootDir holds the game appId; -1 otherwise. */
	public static int verify(String runtimeDir, String apkSourceDir, String rootDir, String appId, String extra) {
		boolean ready = new File(runtimeDir, "installed").exists()
				&& new File(rootDir + "/" + appId + "/config.xml").exists();
		return ready ? 0 : -1;
	}
}
