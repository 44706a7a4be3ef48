/*
 * Fills the %locale% placeholder of an asset URL with a folder name, chosen by listing the folders
 * under ROOT in the app's assets.
 */
package com.norratro.utils.service;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import android.content.Context;

/** Puts the locale folder into an asset URL's %locale%: the device language where there is one, else "en". */
public class LocaleUrl {
	static final String ROOT = "ggee/jacket";

	public static String resolve(Context context, String url) {
		String folder = "en";
		try {
			String language = Locale.getDefault().getLanguage();
			// Only the language part of the default locale is compared, so the device language is
			// used only when a folder with exactly that name is listed.
			if (Arrays.asList(context.getAssets().list(ROOT)).contains(language)) {
				folder = language;
			}
		} catch (IOException e) {
			// no locale folders: "en"
		}
		// Every occurrence is replaced, and a URL without the placeholder comes back unchanged.
		return url.replace("%locale%", folder);
	}
}
