/*
 * Stand-in for the host runtime's record of an installed game: its build (versionCode), name and
 * version name, from the game's config.xml.
 */
package com.acrodea.vividruntime.launcher;

public class AppPackageInfo {
	public String versionCode;
	public String name;
	public String versionName;
}
