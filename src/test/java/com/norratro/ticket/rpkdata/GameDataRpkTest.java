/*
 * Runs GameDataRpk inside a TicketLoader activity against a PlatformServer that serves game
 * packages. It checks install, download cancel and failure, update checks, uninstall, reset and
 * trial starts. Steps are started either by sending handler messages such as 50 or 56 or by
 * calling the public methods. Results arrive through the GameCallback into results and are
 * collected by awaitResult, while dialog messages are read by awaitDialog. Update hooks are logged
 * in order into updates. Tests that need an installed game without a download write its config.xml
 * straight into the data directory.
 */
package com.norratro.ticket.rpkdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.CookieManager;

import com.acrodea.vividruntime.launcher.AppPackageManager;
import com.acrodea.vividruntime.ticketloader.TicketLoader;
import com.norratro.platform.PlatformServer;
import com.norratro.ticket.GameCallback;
import com.norratro.ticket.GameParam;
import com.norratro.ticket.GameUpdater;
import com.norratro.ticket.storage.DataDirectory;
import com.norratro.utils.android.ProgressDialogView;

@RunWith(RobolectricTestRunner.class)
public class GameDataRpkTest {
	/**
	 * The key these tests use to read and write values through ProgressDialogView.
	 */
	static final String KEY = "uowi3ujlsadf43fj";
	ActivityController<TicketLoader> controller;
	TicketLoader launcher;
	PlatformServer server;
	GameDataRpk rpk;
	final List<Integer> results = new ArrayList<Integer>();
	final List<String> updates = new ArrayList<String>();
	String appId;

	@After
	public void stopServer() {
		PlatformServer.stop();
	}

	@Before
	public void setUp() throws Exception {
		// a device grants the declared licence permission, so every install starts behind the refused check
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.vending.CHECK_LICENSE");
		controller = Robolectric.buildActivity(TicketLoader.class).setup();
		launcher = controller.get();
		server = PlatformServer.start();
		// A null root lets getRootDir choose the directory again, which
		// dataOnlyOnExternalStorageBecomesTheRootAndStays relies on.
		DataDirectory.setRootDir(null);
		// A new appId for every test keeps one test's installed data and package info from being
		// found by another.
		appId = "game" + System.nanoTime();
		// As installFromTheLicensedStepPutsTheDataOnDisk shows, this cookie decides whether an
		// install reports 1 or 0.
		CookieManager.getInstance().setCookie(TicketLoader.cookieUrl, "ticket=1");
		rpk = new GameDataRpk(launcher, appId);
		rpk.setCallback(new GameCallback() {
			public void onResult(int result) {
				// Results can arrive from other threads, so the list is locked both here and in
				// awaitResult.
				synchronized (results) {
					results.add(result);
				}
			}
		}, new GameParam() {
			public void setErrorCode(int errorCode) {
			}
		});
		rpk.setUpdater(new GameUpdater() {
			public void showUpdate() {
				updates.add("show");
			}

			public void onUpdateChecked(boolean checked) {
				updates.add("checked " + checked);
			}

			public void start(boolean fromBroadcast) {
				updates.add("start " + fromBroadcast);
			}
		});
	}

	private int awaitResult() throws Exception {
		// Polls for up to 600 × 20 ms, about 12 seconds, and takes the oldest result first.
		for (int i = 0; i < 600; i++) {
			ShadowLooper.idleMainLooper();
			synchronized (results) {
				if (!results.isEmpty()) {
					return results.remove(0);
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no result");
	}

	private String awaitDialog() throws Exception {
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is also an AlertDialog, so it is skipped to reach the message dialog.
			if (dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog)) {
				return shadowOf(dialog).getMessage().toString();
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog");
	}

	private String string(String name) {
		return launcher.getString(launcher.getResources().getIdentifier(name, "string", launcher.getPackageName()));
	}

	private void installOnDisk(String build) throws Exception {
		File dir = new File(DataDirectory.getRootDir(launcher), appId);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "config.xml"));
		// A minimal config giving build, name and version (1.3 for build 3), with requires_latest
		// set, stands in for a game that is already installed.
		out.write(("<config><application build=\"" + build + "\" name=\"Dragon\" versionName=\"1." + build
				+ "\"/><requires_latest major_index=\"1\">true</requires_latest></config>").getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void installFromTheLicensedStepPutsTheDataOnDisk() throws Exception {
		server.putGame(appId, "3", "Dragon");
		// getBuildNo reads the server's build before message 50 starts the install.
		assertTrue(rpk.getBuildNo());
		assertFalse(rpk.isInstall());
		rpk.handler.sendMessage(rpk.handler.obtainMessage(50, null));
		assertEquals(1, awaitResult());
		assertTrue(rpk.isInstall());
		assertEquals("3", AppPackageManager.getPackageInfo(launcher, appId).versionCode);
		assertEquals("Dragon", rpk.getName());
		// A finished install leaves update_flg at false.
		assertEquals("false", ProgressDialogView.getValue(launcher, "update_flg", KEY));
		assertEquals(0, rpk.verify());
		// without the ticket cookie of the launcher's platform URL the same install reports 0
		CookieManager.getInstance().removeAllCookies(null);
		rpk.handler.sendMessage(rpk.handler.obtainMessage(50, null));
		assertEquals(0, awaitResult());
	}

	@Test
	public void largePackageAsksBeforeItDownloads() throws Exception {
		server.putGame(appId, "3", "Dragon", 20480);
		rpk.getBuildNo();
		rpk.handler.sendMessage(rpk.handler.obtainMessage(50, null));
		// The size is in kilobytes, as the later 40960 × 1024 byte check shows, so 20480 appears
		// in the confirm as 20 (20480 / 1024).
		assertEquals(launcher.getString(launcher.getResources().getIdentifier("ggee_ticket_rpk_size_error_confirm",
				"string", launcher.getPackageName()), 20), awaitDialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(1, awaitResult());
		assertTrue(rpk.isInstall());
		// Message 50 on an installed game shows a dialog again, and its negative button closes the
		// launcher.
		rpk.handler.sendMessage(rpk.handler.obtainMessage(50, null));
		awaitDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void dataOnlyOnExternalStorageBecomesTheRootAndStays() throws Exception {
		// Data is written to external storage and then the root is cleared. isInstall finds the
		// data there and keeps external storage as the root.
		DataDirectory.setRootDir(DataDirectory.getExternalDir());
		installOnDisk("3");
		DataDirectory.setRootDir(null);
		assertTrue(rpk.isInstall());
		assertEquals(DataDirectory.getExternalDir(), DataDirectory.getRootDir(launcher));
		// The short wait lets any background work run before checking that the file is still
		// there.
		Thread.sleep(200);
		assertTrue(new File(DataDirectory.getExternalDir(), appId + "/config.xml").exists());
	}

	@Test
	public void cancelledDownloadEndsInThree() throws Exception {
		server.putGame(appId, "3", "Dragon");
		rpk.getBuildNo();
		rpk.handler.sendMessage(rpk.handler.obtainMessage(56, null));
		ShadowLooper.idleMainLooper();
		// The progress dialog's positive button cancels the download, which ends in 3 with nothing
		// installed.
		rpk.progressDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(3, awaitResult());
		assertFalse(rpk.isInstall());
	}

	/** Message 50 and Continue; with cancel, Cancel once the package is on its way. */
	private int install(boolean cancel) throws Exception {
		rpk.handler.sendMessage(rpk.handler.obtainMessage(50, null));
		awaitDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// When cancelling, spins for at most 10 seconds until the installer reports a download id
		// for the app, so the cancel hits a running download.
		for (long end = System.currentTimeMillis() + 10000; cancel
				&& rpk.installer.getDownloadApplicationInfoFromId(appId) < 1;) {
			assertTrue("no download", System.currentTimeMillis() < end);
			Thread.onSpinWait();
		}
		if (cancel) {
			rpk.progressDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		return awaitResult();
	}

	@Test
	public void downloadStartedAgainAfterCancelsInstalls() throws Exception {
		server.putGame(appId, "3", "Dragon", 40960);
		rpk.getBuildNo();
		assertEquals(3, install(true));
		assertFalse(rpk.isInstall());
		// the cancelled download's connection is closed, so the server stops sending it
		for (int i = 0; i < 250 && server.exchangesInProgress() > 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(0, server.exchangesInProgress());
		assertEquals(1, install(false));
		// The 40960 KB package arrives in full: 40960 × 1024 = 41943040 bytes of main.dat.
		assertEquals(40960 * 1024, new File(DataDirectory.getRootDir(launcher), appId + "/main.dat").length());
	}

	@Test
	public void failedDownloadEndsInTwo() throws Exception {
		server.putGame(appId, "3", "Dragon");
		rpk.getBuildNo();
		// The server moves to build 4 after build 3 was read, so the install ends in 2 and verify
		// gives -1.
		server.putGame(appId, "4", "Dragon");
		rpk.handler.sendMessage(rpk.handler.obtainMessage(50, null));
		assertEquals(2, awaitResult());
		assertEquals(-1, rpk.verify());
	}

	@Test
	public void refusedLicenceShowsTheApkError() throws Exception {
		server.putGame(appId, "3", "Dragon");
		// Calling download directly, not through message 50, runs into the refused licence check
		// and shows the APK error.
		rpk.download();
		assertEquals(string("ggee_ticket_apk_error"), awaitDialog());
		assertFalse(rpk.isInstall());
	}

	@Test
	public void updateCheckInstallsANewerVersion() throws Exception {
		installOnDisk("3");
		server.putGame(appId, "4", "Dragon");
		rpk.updateCheck();
		// The update check first shows the licence error; message 50 then installs build 4 over
		// build 3.
		assertEquals(string("ggee_ticket_apk_error"), awaitDialog());
		rpk.handler.sendMessage(rpk.handler.obtainMessage(50, null));
		assertEquals(1, awaitResult());
		assertEquals("4", AppPackageManager.getPackageInfo(launcher, appId).versionCode);
	}

	@Test
	public void updateCheckWithoutUpdateSaysSo() throws Exception {
		installOnDisk("3");
		server.putGame(appId, "3", "Dragon");
		rpk.updateCheck();
		assertEquals(string("ggee_ticket_noupdate"), awaitDialog());
	}

	@Test
	public void updateCheckServerErrorIsANetworkError() throws Exception {
		installOnDisk("3");
		// No game is put on the server, so the check fails as a network error.
		rpk.updateCheck();
		assertEquals(string("ggee_ticket_network_error"), awaitDialog());
	}

	@Test
	public void requiredUpdateHoldsTheStartUntilTheCheckServiceAnswers() throws Exception {
		installOnDisk("3");
		server.putGame(appId, "4", "Dragon");
		// With requires_latest in the config and a newer build on the server, autoUpdate reports
		// checked false, blocks the start and starts the check service for the app.
		rpk.autoUpdate(false);
		assertEquals("[checked false]", updates.toString());
		assertFalse(rpk.canStart());
		Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(appId, check.getStringExtra("appid"));
		// Running that service by hand gives result 0, shows the update, starts from the broadcast
		// and sets update_flg to true.
		Robolectric.buildService(GameDataRPKUpdateCheckService.class, check).create().startCommand(0, 1);
		assertEquals(0, awaitResult());
		assertEquals("[checked false, show, start true]", updates.toString());
		assertEquals("true", ProgressDialogView.getValue(launcher, "update_flg", KEY));
	}

	@Test
	public void appUpdateFromTheCheckServiceIsOffered() throws Exception {
		installOnDisk("3");
		server.putGame(appId, "3", "Dragon");
		// With the same build but an app update URL on the server, the service offers the app
		// update dialog naming the game.
		server.putAppUpdate("market://details?id=" + launcher.getPackageName());
		rpk.autoUpdate(false);
		Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(GameDataRPKUpdateCheckService.class, check).create().startCommand(0, 1);
		assertEquals(launcher.getString(launcher.getResources().getIdentifier("ggee_Main_versionup_msg", "string",
				launcher.getPackageName()), string("ggee_application_game_name")), awaitDialog());
	}

	@Test
	public void launcherHandsItsLifecycleOnToTheGameData() throws Exception {
		Intent update = new Intent("android.intent.action.ggee.ticketloader.update.1642");
		// Counts the receivers for the update action, so the test can show that destroy removes
		// exactly one.
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(update).size();
		shadowOf(launcher).clearNextStartedActivities();
		launcher.gameData.resetAccount();
		controller.pause();
		// After resetAccount, pausing kills the process and restarts the launcher with its own
		// intent.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(launcher.getIntent(), shadowOf(launcher).getNextStartedActivity());
		controller.stop().destroy();
		assertEquals(receivers - 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(update).size());
	}

	@Test
	public void uninstallAndResetRemoveTheData() throws Exception {
		installOnDisk("3");
		rpk.uninstall();
		assertEquals(string("ggee_ticket_rpk_uninstall_complete"), awaitDialog());
		assertFalse(rpk.isInstall());
		installOnDisk("3");
		ProgressDialogView.setValue(launcher, "t_game", "true", KEY);
		// resetAccount with t_game set removes all data and clears the trial flag.
		rpk.resetAccount();
		assertEquals(string("ggee_ticket_rpk_all_uninstall_complete"), awaitDialog());
		assertFalse(rpk.isInstall());
		assertFalse(rpk.isTrial());
	}

	@Test
	public void trialGameStartsWhenInstalled() throws Exception {
		assertFalse(rpk.isTrial());
		ProgressDialogView.setValue(launcher, "t_game", "true", KEY);
		assertTrue(rpk.isTrial());
		installOnDisk("3");
		rpk.startTrialGame();
		assertEquals(0, awaitResult());
		// With the timeout extra, the trial start finishes the launcher with result code 131077
		// instead of reporting a result.
		launcher.getIntent().putExtra("timeout", true);
		rpk.startTrialGame();
		assertEquals(131077, shadowOf(launcher).getResultCode());
		assertTrue(launcher.isFinishing());
	}
}
