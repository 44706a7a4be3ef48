/*
 * Stand-in for the host runtime's package manager: the games installed on disk. A game is
 * installed in a dir when dir/appId/config.xml is there (<application build= name= versionName=>);
 * it is registered when it is installed in the apk dir or on external storage.
 */
package com.acrodea.vividruntime.launcher;

import java.io.File;

import android.content.Context;

import com.norratro.ticket.storage.DataDirectory;
import com.norratro.utils.FileUtils;

public class AppPackageManager {

	public static boolean isRegistered(Context context, String appId) {
		return isInstalled(context, appId, DataDirectory.getApkDir(context))
				|| isInstalled(context, appId, DataDirectory.getExternalDir());
	}

	public static boolean isInstalled(Context context, String appId, String dir) {
		return dir != null && new File(config(dir, appId)).exists();
	}

	public static AppPackageInfo getPackageInfo(Context context, String appId) {
		String config = config(DataDirectory.getRootDir(context), appId);
		AppPackageInfo info = new AppPackageInfo();
		info.versionCode = FileUtils.getXmlValue(config, "application", "build");
		info.name = FileUtils.getXmlValue(config, "application", "name");
		info.versionName = FileUtils.getXmlValue(config, "application", "versionName");
		return info;
	}

	private static String config(String dir, String appId) {
		return dir + "/" + appId + "/config.xml";
	}
}
