/*
 * Wraps the settings Properties in a lazily created singleton and exposes them as typed getters.
 * Strings come straight from named keys, booleans go through flag, and createAppIntent builds a
 * launch Intent for this package tagged with a game's app id. getInstance, initialize and restore
 * share one class lock, so concurrent callers load the settings only once.
 */
package com.norratro.core;

import java.util.Properties;

import android.content.Context;
import android.content.Intent;

import com.norratro.utils.service.ServiceUtil;

/** The running game's session: its ids and the platform's URLs and switches, from the settings. */
public class GameSession {
	private static GameSession instance;
	private final Properties settings;

	private GameSession(Properties settings) {
		this.settings = settings;
	}

	public static synchronized GameSession getInstance() {
		if (instance == null) {
			initialize();
		}
		return instance;
	}

	/** Loads the session from the settings. */
	public static synchronized void initialize() {
		// Always replaces the current instance and rereads the settings file, even when a session
		// already exists.
		instance = new GameSession(Settings.load());
	}

	/** Brings the session back in a new process (a restarted service): loads it if it is not there. */
	public static synchronized void restore() {
		if (instance == null) {
			initialize();
		}
	}

	public String getAppId() {
		// This getter and the other string getters return null for keys absent from the settings.
		return settings.getProperty("app_id");
	}

	public String getGameId() {
		return settings.getProperty("game_id");
	}

	public String getServiceId() {
		return settings.getProperty("service_id");
	}

	/** The platform API's base URL, ending with "/". */
	public String getApiBaseUrl() {
		return settings.getProperty("api_base_url");
	}

	public String getUpdateCheckUrl() {
		return settings.getProperty("update_check_url");
	}

	/** The store URL that a package name is appended to. */
	public String getMarketUrl() {
		return settings.getProperty("market_url");
	}

	public boolean isDebug() {
		return flag("debug");
	}

	public boolean isDownloadCancelable() {
		return flag("download_cancelable");
	}

	public boolean isRoUpdateEnabled() {
		return flag("ro_update");
	}

	public boolean isTicketEnabled() {
		return flag("ticket_enabled");
	}

	/** An Intent that starts this application for the game appId. */
	public Intent createAppIntent(String appId) {
		Context context = ServiceUtil.getContext();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// When the package has no launcher activity, a MAIN intent restricted to this package is
		// used instead.
		if (intent == null) {
			intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
		}
		return intent.putExtra("appId", appId);
	}

	private boolean flag(String name) {
		// A missing key counts as false. Only "true", in any letter case and with surrounding
		// spaces trimmed, gives true: " TRUE " is true, "yes" is false.
		return Boolean.parseBoolean(settings.getProperty(name, "false").trim());
	}
}
