/*
 * Exercises the page bridge of JacketActivity under Robolectric. Commands go in through the
 * JavaScript interface registered as "jacket", and answers come back as a javascript: URL loaded
 * into the JacketView. Besides bridge commands, the tests check the view's clients (load errors,
 * leaving schemes, JS dialogs, progress), the cache downloader against PlatformServer, GL string
 * recording, and the page's account reset and close calls. Most actions post work to the main
 * looper, so the tests idle it before asserting.
 */
package com.norratro.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.norratro.core.GameSession;
import com.norratro.http.RequestResult;
import com.norratro.platform.PlatformServer;
import com.norratro.utils.android.ProgressDialogView;
import com.norratro.utils.service.ServiceUtil;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class JacketTest {
	JacketActivity activity;
	JacketView.JI ji;

	@After
	public void stopServer() {
		PlatformServer.stop();
	}

	@Before
	public void setUp() {
		ServiceUtil.setup(org.robolectric.RuntimeEnvironment.getApplication());
		// The page URL points at localhost, and the appId is taken from the shared GameSession.
		Intent intent = new Intent().putExtra("url", "http://localhost:18080/page.html").putExtra("appId",
				GameSession.getInstance().getAppId());
		activity = Robolectric.buildActivity(JacketActivity.class, intent).setup().get();
		// Tests call this interface object directly, the same object a page script would reach.
		ji = (JacketView.JI) shadowOf(activity.jacketView).getJavascriptInterface("jacket");
	}

	/** Sends a bridge command and returns the result JSON that is posted back to the page. */
	private JSONObject bridge(String command) throws Exception {
		String before = shadowOf(activity.jacketView).getLastLoadedUrl();
		// The request is a three-element JSON array whose middle string is the command object.
		ji.request(new JSONArray().put(",7").put(command).put("s").toString());
		// Polls up to 400 times with a 25 ms sleep, about 10 seconds, idling the main looper each
		// round because the answer URL is loaded there. A null return means no answer came.
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			String url = shadowOf(activity.jacketView).getLastLoadedUrl();
			if (url != before && url.startsWith("javascript:")) {
				// For a URL of the form javascript:f('res:[...]', '*'), the text between the first
				// "(" and the last ", '*')" is wrapped in brackets, parsed as a JSON array, and
				// its first string is taken as the posted message.
				String posted = new JSONArray("[" + url.substring(url.indexOf("(") + 1, url.lastIndexOf(", '*')")) + "]").getString(0);
				// The message is "res:" followed by a JSON array whose second element is the
				// result object.
				return new JSONObject(new JSONArray(posted.substring("res:".length())).getString(1));
			}
			Thread.sleep(25);
		}
		return null;
	}

	@Test
	public void getInfoAnswersSizeAndAStableDeviceId() throws Exception {
		JSONObject info = bridge("{\"cmd\":\"getInfo\"}");
		assertEquals(0, info.getInt("result"));
		assertTrue(info.has("width"));
		// Two separate getInfo calls must return the same deviceID.
		assertEquals(info.getString("deviceID"), bridge("{\"cmd\":\"getInfo\"}").getString("deviceID"));
	}

	@Test
	public void unknownCommandAnswersMinusTwo() throws Exception {
		assertEquals(-2, bridge("{\"cmd\":\"nothing\"}").getInt("result"));
	}

	@Test
	public void alarmIsSetAndCancelled() throws Exception {
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		String alarm = "{\"cmd\":\"alarmNotification\",\"id\":3,\"time\":%d,\"message\":\"m\",\"title\":\"t\",\"banner\":\"b\"}";
		// A time of 60 schedules one alarm; sending the same id with -1 removes it again.
		assertEquals(0, bridge(String.format(alarm, 60)).getInt("result"));
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(0, bridge(String.format(alarm, -1)).getInt("result"));
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void trialAppGetsTheFullVersionMessage() throws Exception {
		// With the app id set to trial, a twitterPost answers with an alert dialog instead of a
		// bridge result. The test therefore waits up to 200 × 25 ms for that dialog rather than
		// using bridge().
		activity.jacketView.mAppID = "trial";
		ji.request(new JSONArray().put(",1").put("{\"cmd\":\"twitterPost\",\"text\":\"t\",\"url\":\"\"}").put("s").toString());
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void twitterPostFailsWithoutTwitter() throws Exception {
		// No Twitter app is present under Robolectric, so the post is answered with -6.
		assertEquals(-6, bridge("{\"cmd\":\"twitterPost\",\"text\":\"hi\",\"url\":\"http://x\"}").getInt("result"));
	}

	@Test
	public void facebookFeedMeReachesTheFacebookClient() throws Exception {
		// The token is valid for one hour from now and carries publish_actions, so a session is
		// open before the command runs.
		AccessToken token = AccessToken.createFromExistingAccessToken("token", new Date(System.currentTimeMillis() + 3600000),
				new Date(), AccessTokenSource.TEST_USER, java.util.Arrays.asList("publish_actions"));
		com.facebook.Settings.setApplicationId("YOUR_FACEBOOK_APP_ID");
		Session.openActiveSessionWithAccessToken(activity, token, null);
		// Graph cannot be reached here: the client's -6 is answered as -9
		assertEquals(-9, bridge("{\"cmd\":\"facebookFeedMe\",\"json\":\"{\\\"message\\\":\\\"hi\\\"}\"}").getInt("result"));
	}

	@Test
	public void lineAndKakaoPostsStartTheirApps() throws Exception {
		assertEquals(0, bridge("{\"cmd\":\"linePost\",\"text\":\"hello\"}").getInt("result"));
		ShadowLooper.idleMainLooper();
		assertEquals("line://msg/text/hello", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(0, bridge("{\"cmd\":\"kakaoPost\",\"text\":\"hello\"}").getInt("result"));
		ShadowLooper.idleMainLooper();
		Intent kakao = shadowOf(activity).getNextStartedActivity();
		// The Kakao post targets the com.kakao.talk package directly and sends the text as
		// EXTRA_TEXT.
		assertEquals("com.kakao.talk", kakao.getPackage());
		assertEquals("hello", kakao.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void linksThatNoAppTakesLeaveTheAppRunning() throws Exception {
		// With checkActivities on, Robolectric throws when no activity resolves a started intent,
		// as happens for the nowhere scheme. The activity must keep running despite that.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals(0, bridge("{\"cmd\":\"linePost\",\"text\":\"hello\"}").getInt("result"));
		ShadowLooper.idleMainLooper();
		activity.openUrl("nowhere://page");
		assertFalse(activity.isFinishing());
	}

	@Test
	public void clipboardToastAndShare() {
		ji.copy("copied");
		ji.toast("toasted");
		ji.share("shared");
		// All three calls post to the main looper, so one idle runs them before the checks.
		ShadowLooper.idleMainLooper();
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copied", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("toasted", ShadowToast.getTextOfLatestToast());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// share starts a chooser, and the text sits in the intent the chooser wraps.
		assertEquals("shared", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void loadErrorShowsTheLocalErrorPage() {
		// Error code -2 is passed straight in. The view must flag the error and load the bundled
		// error page from the app's assets.
		new JacketWebViewClient(activity.jacketView, activity).onReceivedError(activity.jacketView, -2, "", "");
		assertTrue(activity.jacketView.mReceivedError);
		assertEquals("file:///android_asset/ggee/jacket/en/view/error.html",
				shadowOf(activity.jacketView).getLastLoadedUrl());
	}

	@Test
	public void otherSchemesLeaveTheApp() {
		// A market: URL is taken away from the WebView and started as an activity.
		assertTrue(new JacketWebViewClient(activity.jacketView, activity).shouldOverrideUrlLoading(activity.jacketView,
				"market://details?id=x"));
		assertEquals("market://details?id=x", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void alertAndConfirmAnswerThePage() {
		JacketChromeClient chrome = new JacketChromeClient();
		JsResult confirm = new JsResult(r -> { });
		// onJsConfirm returns true because it shows its own dialog; pressing that dialog's
		// positive button confirms the JsResult.
		assertTrue(chrome.onJsConfirm(activity.jacketView, "", "sure?", confirm));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(confirm.getResult());
		JsResult alert = new JsResult(r -> { });
		assertTrue(chrome.onJsAlert(activity.jacketView, "", "note", alert));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(alert.getResult());
	}

	@Test
	public void progressBarShowsWhileLoading() {
		JacketChromeClient chrome = (JacketChromeClient) activity.jacketView.getWebChromeClient();
		// At 30 the bar is visible, and at 100 it is gone.
		chrome.onProgressChanged(activity.jacketView, 30);
		assertEquals(View.VISIBLE, activity.snsView.mProgress.getVisibility());
		chrome.onProgressChanged(activity.jacketView, 100);
		assertEquals(View.GONE, activity.snsView.mProgress.getVisibility());
	}

	@Test
	public void cacheDownloadKeepsTheFileAndReportsStatus() throws Exception {
		PlatformServer server = PlatformServer.start();
		String url = server.putFile("banner.txt", "banner body".getBytes("UTF-8"));
		// The downloader stores the body in the app's files directory under the given name, which
		// is read back here through getFileStreamPath.
		HttpCacheDownloader downloader = new HttpCacheDownloader(activity, url, "banner.cache");
		assertEquals(RequestResult.RESULT_OK, downloader.execute());
		assertEquals("banner body", new String(java.nio.file.Files.readAllBytes(
				activity.getFileStreamPath("banner.cache").toPath()), "UTF-8"));
		// The ETag kept from the download, together with status 200, counts as a valid cache.
		assertTrue(downloader.isCacheValid(downloader.getETag(), 200));
		assertEquals(RequestResult.HTTP_304_NOT_MODIFIED,
				new HttpCacheDownloader(activity, server.putNotModified("banner.txt"), "b").execute());
		assertEquals(RequestResult.HTTP_CLIENT_ERROR,
				new HttpCacheDownloader(activity, server.url("files/none"), "b").execute());
		assertEquals(RequestResult.PARAMETER_ERROR, new HttpCacheDownloader(activity, "", "b").execute());
	}

	@Test
	public void glStringsAreRecorded() {
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class },
				(proxy, method, args) -> (Integer) args[0] == GL10.GL_VENDOR ? "vendor" : "renderer");
		new GlRenderer(new GlRendererView(activity)).onSurfaceCreated(gl, null);
		// onSurfaceCreated stores both strings in the norratro_prefs preferences under gl_vendor
		// and gl_renderer.
		assertEquals("vendor", activity.getSharedPreferences("norratro_prefs", 0).getString("gl_vendor", null));
		assertEquals("renderer", activity.getSharedPreferences("norratro_prefs", 0).getString("gl_renderer", null));
	}

	@Test
	public void pageAccountResetClearsTheAccount() {
		// Storing a t_game value first lets the test see the reset clear it to an empty string.
		ProgressDialogView.setValue(activity, "t_game", "true", "k");
		ji.resetAccount();
		ShadowLooper.idleMainLooper();
		assertEquals(131080, shadowOf(activity).getResultCode());
		assertEquals("", ProgressDialogView.getValue(activity, "t_game", "k"));
		// The reset also shows a dialog, and the activity finishes once that dialog's positive
		// button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pageCloseFinishesTheScreen() {
		// Removing the view named jacket ends the screen.
		ji.jacket_viewRemove("jacket");
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}
}
