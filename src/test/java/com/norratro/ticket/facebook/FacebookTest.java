/*
 * Checks the Facebook client that FacebookManager hands out, using an SDK session opened from a
 * token created in the test. Client calls block, so call() runs each one on a worker thread while
 * the test thread idles the main looper, where the client's dialogs and SDK callbacks run. call()
 * also answers the first dialog it sees. Friend parsing, the friend list dialog and the requests
 * dialog are driven directly.
 */
package com.norratro.ticket.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.Settings;
import com.norratro.facebook.FacebookApi;
import com.norratro.facebook.FacebookManager;
import com.norratro.utils.service.ServiceUtil;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	Activity activity;
	FacebookApi client;

	@Before
	public void setUp() {
		// A plain Activity serves as host, and ServiceUtil is set up with it before the client is
		// fetched.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ServiceUtil.setup(activity);
		Settings.setApplicationId("YOUR_FACEBOOK_APP_ID");
		// a session that an earlier test opened leaves its token in the SDK's cache, where a new login would find it
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		Session.setActiveSession(null);
		// The client comes from the FacebookManager singleton, so it is shared across tests; only
		// the SDK session is reset above.
		client = FacebookManager.getInstance().getClient();
	}

	private void openSession() {
		// The token is good for 3600000 ms (one hour) and carries publish_actions.
		AccessToken token = AccessToken.createFromExistingAccessToken("token",
				new Date(System.currentTimeMillis() + 3600000), new Date(), AccessTokenSource.TEST_USER,
				Arrays.asList("publish_actions"));
		Session.openActiveSessionWithAccessToken(activity, token, null);
	}

	/** Runs a call on a worker thread, as the host does, while the UI thread runs; answer answers the dialogs. */
	private int call(Callable<Integer> job, Runnable answer) throws Exception {
		FutureTask<Integer> task = new FutureTask<Integer>(job);
		new Thread(task).start();
		// Runs up to 600 rounds of 20 ms, about 12 seconds. Each round idles the main looper and,
		// while an answer is pending, runs it against the first showing alert dialog, then drops
		// it so it fires only once.
		for (int i = 0; i < 600 && !task.isDone(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			if (answer != null && ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
				answer.run();
				answer = null;
			}
		}
		// If the job is still running after the loop, get waits one more second and then throws
		// TimeoutException.
		return task.get(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	private static Runnable press(final int button) {
		return () -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			ShadowLooper.idleMainLooper();
		};
	}

	@Test
	public void applicationRequestChecksTheMessage() throws Exception {
		// No session is open in this test, yet a null, empty or 256-character message is answered
		// with -5.
		assertEquals(-5, client.facebookApplicationRequest(activity, null, "", 0));
		assertEquals(-5, client.facebookApplicationRequest(activity, "", "", 0));
		char[] longMessage = new char[256];
		Arrays.fill(longMessage, 'x');
		assertEquals(-5, client.facebookApplicationRequest(activity, new String(longMessage), "", 0));
	}

	@Test
	public void feedMeConfirmDeclinedIsCancelled() throws Exception {
		openSession();
		// Declining the confirm dialog ends the post with -9.
		assertEquals(-9, call(() -> client.facebookFeedMe(activity, "{\"message\":\"hi\"}", 1),
				press(AlertDialog.BUTTON_NEGATIVE)));
	}

	@Test
	public void feedMeConfirmedPostsAndGetsTheGraphError() throws Exception {
		openSession();
		// Confirming lets the post go to the Graph, which cannot be reached here, giving -6. Text
		// that is not JSON then gives -5 with no dialog to answer.
		assertEquals(-6, call(() -> client.facebookFeedMe(activity, "{\"message\":\"hi\"}", 1),
				press(AlertDialog.BUTTON_POSITIVE)));
		assertEquals(-5, call(() -> client.facebookFeedMe(activity, "not json", 0), null));
	}

	@Test
	public void feedFriendActivityAndInviteReachTheirRequests() throws Exception {
		openSession();
		assertEquals(-6, call(() -> client.facebookFeedFriend(activity, "{\"message\":\"hi\"}", ""), null));
		assertEquals(-6, call(() -> client.socialFacebookActivity(activity, "{\"message\":\"hi\"}", 0), null));
		// An activity whose JSON has no message is rejected with -5.
		assertEquals(-5, call(() -> client.socialFacebookActivity(activity, "{\"title\":\"no message\"}", 0), null));
		assertEquals(-6, call(() -> client.socialFacebookInvite(activity, "{\"message\":\"hi\"}", 0), null));
	}

	@Test
	public void chosenFriendReachesTheRequestsDialog() throws Exception {
		openSession();
		final ArrayList friends = new ArrayList();
		RequestParams.parseTargetFriendList(friends, new JSONObject("{\"data\":[{\"id\":\"11\",\"name\":\"Ann\",\"installed\":true},"
				+ "{\"id\":\"22\",\"name\":\"Bob\"},{\"id\":\"33\",\"name\":\"Cy\",\"installed\":true}]}"), "11,22", 2);
		assertEquals(1, friends.size());
		// parseFriendList adds one of its two entries, bringing the list to two.
		RequestParams.parseFriendList(friends, new JSONObject("{\"data\":[{\"id\":\"33\",\"name\":\"Cy\",\"installed\":true},{\"id\":\"44\",\"name\":\"Di\"}]}"));
		assertEquals(2, friends.size());
		final FriendListDialog list = new FriendListDialog(activity, friends);
		assertEquals(0, call(() -> {
			new DialogController(activity, list).show();
			return list.isSucceeded() ? 0 : -9;
		}, () -> {
			// Item 1 is checked and the positive button closes the list. The job returns 0 only if
			// the dialog reports success.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}));
		assertTrue(((FacebookFriend) friends.get(1)).selected);
		assertFalse(((FacebookFriend) friends.get(0)).selected);

		Bundle params = new Bundle();
		assertEquals(0, RequestParams.parseRequestParams(params, "{\"message\":\"join\"}"));
		final RequestsDialog requests = new RequestsDialog(activity, params, ((FacebookFriend) friends.get(1)).id);
		// The dialog is shown on the UI thread, and the idle that follows lets it build its
		// WebView.
		activity.runOnUiThread(() -> requests.show(new DialogResultHandler(new DialogController(activity, requests))));
		ShadowLooper.idleMainLooper();
		WebView web = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The chosen friend's id, 33 as the assert expects, appears as the to parameter of the
		// dialog's URL.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("to=33"));
	}

	/**
	 * Depth-first search of a view tree; returns the first WebView found, or null.
	 */
	private static WebView findWebView(android.view.View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void requestsDialogResultCodes() {
		RequestsDialog dialog = new RequestsDialog(activity, new Bundle(), "");
		final boolean[] reported = new boolean[1];
		dialog.resultListener = new DialogResultListener() {
			void onResult(boolean succeeded) {
				reported[0] = true;
			}
		};
		// A new dialog starts at -9, and a cancel leaves it there.
		assertEquals(-9, dialog.getErrorCode());
		new RequestsDialogCompleteListener(dialog).onComplete(null, new FacebookOperationCanceledException());
		assertEquals(-9, dialog.getErrorCode());
		new RequestsDialogCompleteListener(dialog).onComplete(null, new FacebookException("down"));
		// Any other FacebookException turns the code into -6.
		assertEquals(-6, dialog.getErrorCode());
		Bundle sent = new Bundle();
		sent.putString("request", "1");
		// A result bundle holding a request marks the dialog succeeded and calls its listener.
		new RequestsDialogCompleteListener(dialog).onComplete(sent, null);
		assertTrue(dialog.isSucceeded());
		assertTrue(reported[0]);
	}

	@Test
	public void stopReleasesAWaitingLogin() throws Exception {
		FutureTask<Integer> task = new FutureTask<Integer>(() -> client.facebookFeedMe(activity, "{\"message\":\"hi\"}", 0));
		new Thread(task).start();
		// No session is open, so after 300 ms the post is still waiting for a login.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertFalse(task.isDone());
		// stop() must release the waiting thread with a negative result within five seconds.
		client.stop();
		assertTrue(task.get(5, java.util.concurrent.TimeUnit.SECONDS) < 0);
	}
}
