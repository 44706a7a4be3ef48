/*
 * Stand-in for the host runtime's game launcher Activity, which loads this SDK. It is not the
 * host: it does only the launcher's part of the work, setting the SDK up and creating its entry
 * classes as the launcher would, and keeps what they report in `reports`.
 */
package com.acrodea.vividruntime.ticketloader;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;

import com.norratro.core.GameSession;
import com.norratro.utils.service.ServiceUtil;

public class TicketLoader extends Activity {
	/** What the SDK's entry classes reported, in order. */
	public final List<String> reports = new ArrayList<String>();
	private boolean paused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServiceUtil.setup(this);
		GameSession.initialize();
		GameSession session = GameSession.getInstance();
		report("session app " + session.getAppId() + ", api " + session.getApiBaseUrl());
	}

	void report(String line) {
		reports.add(line);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}
}
