/*
 * Drives one launch end to end under Robolectric. It fills a local PlatformServer with a game, a
 * user, a coin pack and a page, then starts TicketLoader with login extras. It waits until a
 * dialog other than a progress dialog appears or the time runs out. It then prints the jacket
 * page's HTTP status, the launcher's reports and any dialog message, and asserts nothing, so its
 * output is what to read.
 */
package com.norratro;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.acrodea.vividruntime.ticketloader.TicketLoader;
import com.norratro.core.GameSession;
import com.norratro.platform.PlatformServer;
import com.norratro.sns.JacketActivity;

/**
 * The start: the local platform stand-in serves a game, the launcher stand-in is started as an
 * Activity and creates the SDK's entry classes as the host launcher would, and this prints what
 * they report. Run it with mvn -B -q test -Dtest=LauncherExample
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {

	@Test
	public void start() throws Exception {
		PlatformServer server = PlatformServer.start();
		server.putGame(GameSession.getInstance().getAppId(), "1", "Example game");
		server.putUser("player", "secret");
		server.putCoinPack("8", "Google Play", 1, 100, 120);
		server.putJacketPage("index.html", "<html><body><h1>Example game</h1></body></html>".getBytes("UTF-8"));
		// a device grants the declared licence permission, so the licence check runs
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.vending.CHECK_LICENSE");
		Intent start = new Intent().putExtra("userId", "player").putExtra("password", "secret");
		TicketLoader launcher = Robolectric.buildActivity(TicketLoader.class, start).setup().get();
		// The loop polls at most 250 times with 20 ms sleeps, about 5 seconds, and drains the main
		// looper each time so posted work runs. A ProgressDialog does not end the wait.
		for (int i = 0; i < 250 && (ShadowAlertDialog.getLatestAlertDialog() == null
				|| ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Reads the URL extra of the next activity the launcher started, which throws
		// NullPointerException if none was started.
		String jacket = shadowOf(launcher).getNextStartedActivity().getStringExtra(JacketActivity.EXTRA_URL);
		// Opens a real HTTP connection to the page to show that the local server answers it.
		System.out.println("jacket page " + jacket + ": HTTP "
				+ ((java.net.HttpURLConnection) new java.net.URL(jacket).openConnection()).getResponseCode());
		for (String line : launcher.reports) {
			System.out.println(line);
		}
		if (ShadowAlertDialog.getLatestAlertDialog() != null) {
			System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		// Stops the server so that later tests start without it.
		PlatformServer.stop();
	}
}
