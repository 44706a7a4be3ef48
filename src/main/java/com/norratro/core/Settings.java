/*
 * Reads the settings resource stored next to this class into a new Properties object on every call
 * to load.
 */
package com.norratro.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The SDK's settings file, com/norratro/core/settings.properties. */
class Settings {

	static Properties load() {
		Properties p = new Properties();
		try (InputStream in = Settings.class.getResourceAsStream("settings.properties")) {
			// With no resource present, the result is an empty Properties, so getters see their
			// defaults or null.
			if (in != null) {
				p.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("settings.properties cannot be read", e);
		}
		return p;
	}
}
