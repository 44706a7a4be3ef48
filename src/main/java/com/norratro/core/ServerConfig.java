/*
 * Lazily created singleton over the settings file, loaded once on first use. It exposes the
 * numbered server URLs, the environment number and the payment error page URL.
 */
package com.norratro.core;

import java.util.Properties;

/** The platform server's URLs, from the settings. */
public class ServerConfig {
	private static ServerConfig instance;
	private final Properties settings = Settings.load();

	public static synchronized ServerConfig getInstance() {
		if (instance == null) {
			instance = new ServerConfig();
		}
		return instance;
	}

	/** The server URL number n (1, 2): the bases that the purchase pages return to. */
	public String getUrl(int n) {
		return settings.getProperty("server_url_" + n);
	}

	/** 0 production, 1 sandbox, 2 staging. */
	public int getEnvironment() {
		// An absent key means 0; a non-numeric value throws NumberFormatException.
		return Integer.parseInt(settings.getProperty("environment", "0").trim());
	}

	public String getPaymentErrorUrl() {
		return settings.getProperty("payment_error_url");
	}
}
