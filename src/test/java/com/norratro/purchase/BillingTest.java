/*
 * Drives the in-app billing service and the billing screens under Robolectric. setUp binds the
 * store service and InAppBillingService to their intents and registers a client Messenger. Each
 * test then either sends messages to the service or feeds it store broadcasts through
 * onStartCommand, and reads the replies that the client's handler collected. Purchase tests run
 * PurchaseManager's blocking coin-select call on a worker thread, open the screen it starts for
 * result, and inspect the request bundle the store recorded. The store's paid flag, request log
 * and last request id are static, so setUp resets them before every test.
 */
package com.norratro.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.ListView;

import com.acrodea.vividruntime.launcher.R;
import com.market.billing.service.MarketBillingStore;
import com.norratro.platform.PlatformServer;
import com.norratro.purchase.google.BillingMessage;
import com.norratro.purchase.google.BillingResponseCode;
import com.norratro.purchase.google.ChargeResult;
import com.norratro.purchase.google.InAppBillingService;
import com.norratro.purchase.google.IncomingHandler;
import com.norratro.utils.service.ServiceUtil;

/** Store billing: the billing service between the purchase screen and the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	Application app;
	InAppBillingService service;
	/**
	 * Every reply the service sends to the client, copied in arrival order; last() reads its tail,
	 * and it is a fresh list for each test instance.
	 */
	final List<Message> received = new ArrayList<Message>();
	/**
	 * Handed as replyTo on every send, so the service's answers land in received.
	 */
	Messenger client;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ServiceUtil.setup(app);
		// Starts the platform server with the account the purchase tests log in with; tearDown
		// stops it so the next test starts from an empty server.
		PlatformServer.start().putUser("ann", "pw");
		// The store's paid flag and request log are static and would carry over from the previous
		// test, so they are reset before anything binds.
		MarketBillingStore.setPaid(false);
		MarketBillingStore.requests.clear();
		MarketBillingStore store = Robolectric.buildService(MarketBillingStore.class).create().get();
		// Routes bindService for the store's billing intent, restricted to this package, to the
		// store's own binder, so the service under test reaches it in process.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage(app.getPackageName()),
				new ComponentName(app, MarketBillingStore.class), store.onBind(null));
		// The service is created once and its binder is registered for explicit intents, so
		// screens that bind to it reach the same instance that tests call onStartCommand on.
		service = Robolectric.buildService(InAppBillingService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, InAppBillingService.class),
				new ComponentName(app, InAppBillingService.class), service.onBind(null));
		// The handler runs on the main looper, so replies are only delivered when that looper is
		// idled.
		client = new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Copies the message because the framework recycles the original once
				// handleMessage returns.
				received.add(Message.obtain(msg));
			}
		});
		// Registers the client before any test sends a request, so later answers have a replyTo to
		// reach.
		send(IncomingHandler.MSG_REGISTER_CLIENT, null);
	}

	@After
	public void tearDown() {
		PlatformServer.stop();
	}

	/**
	 * Builds a message of the given kind with client as replyTo, sends it through a new Messenger
	 * over the service's binder, then idles the main looper so work posted there, including
	 * replies to client, runs before returning.
	 */
	private void send(int what, Bundle data) throws Exception {
		Message msg = Message.obtain(null, what);
		msg.replyTo = client;
		if (data != null) {
			msg.setData(data);
		}
		new Messenger(service.onBind(null)).send(msg);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Idles first so pending replies arrive; with nothing received the index is 0 - 1 = -1 and the
	 * get throws.
	 */
	private Message last() {
		ShadowLooper.idleMainLooper();
		return received.get(received.size() - 1);
	}

	/**
	 * An explicit intent carrying a store broadcast action, delivered to the service the way the
	 * system would hand it to onStartCommand.
	 */
	private Intent broadcast(String action) {
		return new Intent(action).setClass(app, InAppBillingService.class);
	}

	@Test
	public void billingIsSupported() throws Exception {
		send(IncomingHandler.MSG_CHECK_BILLING_SUPPORTED, null);
		Message answer = last();
		// The check is answered with the check's own message kind, and the test expects 0 in both
		// arguments.
		assertEquals(BillingMessage.GOOGLE_IAB_CHECK_BILLING_SUPPORTED.ordinal(), answer.what);
		assertEquals(0, answer.arg1);
		assertEquals(0, answer.arg2);
	}

	@Test
	public void responseCodeBroadcastIsTrackedOnce() throws Exception {
		send(IncomingHandler.MSG_CHECK_BILLING_SUPPORTED, null);
		// Answers the check with response code 3, keyed by the request id the store recorded last.
		Intent response = broadcast("com.android.vending.billing.RESPONSE_CODE")
				.putExtra("request_id", MarketBillingStore.lastRequestId).putExtra("response_code", 3);
		service.onStartCommand(response, 0, 1);
		Message tracked = last();
		assertEquals(BillingMessage.GOOGLE_IAB_CHECK_BILLING_SUPPORTED.ordinal(), tracked.what);
		// arg1 carries the store's code 3 and arg2 is 1 for this tracked answer.
		assertEquals(3, tracked.arg1);
		assertEquals(1, tracked.arg2);
		// The same response delivered again under start id 2 must add no message: the first
		// delivery already consumed that request id.
		int count = received.size();
		service.onStartCommand(response, 0, 2);
		ShadowLooper.idleMainLooper();
		assertEquals(count, received.size());
	}

	@Test
	public void purchaseStateChangesThatFailTheCheckReachTheClient() throws Exception {
		// A state change without signed data reports JSON_EMPTY_ERROR inside a
		// signature-verify-error message.
		service.onStartCommand(broadcast("com.android.vending.billing.PURCHASE_STATE_CHANGED"), 0, 1);
		assertEquals(BillingMessage.GOOGLE_IAB_SIGNATURE_VERIFY_ERROR.ordinal(), last().what);
		assertEquals(ChargeResult.JSON_EMPTY_ERROR.ordinal(), last().arg1);
		service.onStartCommand(broadcast("com.android.vending.billing.PURCHASE_STATE_CHANGED")
				.putExtra("inapp_signed_data", "{\"orders\":[]}"), 0, 2);
		assertEquals(ChargeResult.SIGNATURE_EMPTY_ERROR.ordinal(), last().arg1);
		// no key is configured, so no signature verifies
		service.onStartCommand(broadcast("com.android.vending.billing.PURCHASE_STATE_CHANGED")
				.putExtra("inapp_signed_data", "{\"orders\":[]}").putExtra("inapp_signature", "c2lnbmVk"), 0, 3);
		assertEquals(ChargeResult.SIGNATURE_VERIFY_ERROR.ordinal(), last().arg1);
	}

	/** Runs purchaseStartCoinSelect("8") as the host does and opens the billing screen it starts. */
	private InAppBillingActivity openBilling(PurchaseManager manager, FutureTask<Integer> call) throws Exception {
		// The call blocks until the screen ends, so it runs on its own thread while this thread
		// pumps the looper.
		new Thread(call).start();
		Activity host = manager.activity;
		// Waits up to 500 polls of 10 ms for the host to start the billing screen for result.
		PurchaseScreensTest.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		// Builds the screen from the host's intent, as the system would launch it.
		return Robolectric.buildActivity(InAppBillingActivity.class, intent).setup().get();
	}

	@Test
	public void unpaidPurchaseIsCancelled() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final PurchaseManager manager = new PurchaseManager(host, host, host.getWindow().getDecorView(), null);
		manager.login("ann", "pw");
		// Coin selection for settlement type 8 and coin id 7; the future yields the call's result
		// code.
		FutureTask<Integer> call = new FutureTask<Integer>(() -> manager.purchaseStartCoinSelect("token-ann", "8", 7));
		InAppBillingActivity billing = openBilling(manager, call);
		// With the store unpaid, the billing screen ends itself with RESULT_CANCELED.
		PurchaseScreensTest.await(billing::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(billing).getResultCode());
		// The newest recorded request is the one this purchase sent.
		Bundle request = MarketBillingStore.requests.get(MarketBillingStore.requests.size() - 1);
		// Coin id 7 becomes the item id coins_7.
		assertEquals("coins_7", request.getString("ITEM_ID"));
		// A limit of -1 keeps trailing empty fields, so the field positions stay fixed even when
		// the last fields are empty.
		String[] payload = request.getString("DEVELOPER_PAYLOAD").split(",", -1);
		assertEquals("token-ann", payload[0]);
		assertEquals(InAppBillingActivity.getPaymentId(), payload[3]);
		assertEquals("true", payload[6]);
		// Forwards the screen's end as the host would; only then does the blocked call return,
		// here with -9.
		manager.onActivityResult(0, null);
		// The 5-second bound fails the test instead of hanging if the call never returns.
		assertEquals(-9, (int) call.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void paidPurchaseOpensTheStoreAndAFailedCheckShowsItsError() throws Exception {
		// Paid, so the billing screen goes on to start the store's purchase screen, which the wait
		// below sees.
		MarketBillingStore.setPaid(true);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final PurchaseManager manager = new PurchaseManager(host, host, host.getWindow().getDecorView(), null);
		manager.login("ann", "pw");
		InAppBillingActivity billing = openBilling(manager,
				new FutureTask<Integer>(() -> manager.purchaseStartCoinSelect("token-ann", "8", 7)));
		PurchaseScreensTest.await(() -> shadowOf(billing).peekNextStartedActivityForResult() != null);
		// An empty state-change broadcast fails the JSON check, and the screen shows it as dialog
		// 1206.
		service.onStartCommand(broadcast("com.android.vending.billing.PURCHASE_STATE_CHANGED"), 0, 1);
		PurchaseScreensTest.await(() -> billing.currentDialogId == 1206);
		// The recorded error code is the verify error built from JSON_EMPTY_ERROR.
		assertEquals(ErrorCode.createErrorCodeInAppBillingVerify(ChargeResult.JSON_EMPTY_ERROR), ErrorCode.getLastErrorCode());
	}

	@Test
	public void aChargePickedOnTheCoinSelectScreenIsTrackedWithItsCoins() throws Exception {
		// Adds a coin pack under settlement type 8 for coin id 7 with values 100 and 120, so the
		// coin-select screen lists it.
		PlatformServer.start().putCoinPack("8", "Google Play", 7, 100, 120);
		MarketBillingStore.setPaid(true);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final PurchaseManager manager = new PurchaseManager(host, host, host.getWindow().getDecorView(), null);
		manager.login("ann", "pw");
		// Coin selection by item opens the coin list first rather than the billing screen.
		new Thread(new FutureTask<Integer>(() -> manager.purchaseStartCoinSelectByItem("token-ann", "sword"))).start();
		PurchaseScreensTest.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
		ChargeCoinActivity charge = Robolectric.buildActivity(ChargeCoinActivity.class,
				shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
		ListView list = (ListView) charge.findViewById(R.id.purchaseList);
		PurchaseScreensTest.await(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(0);
		// Picking the first row starts billing with a plain startActivity from the charge screen,
		// not for result.
		InAppBillingActivity billing = Robolectric.buildActivity(InAppBillingActivity.class,
				shadowOf(charge).getNextStartedActivity()).setup().get();
		PurchaseScreensTest.await(() -> shadowOf(billing).peekNextStartedActivityForResult() != null);
		// the store's confirmation once the order is charged
		new InAppBillingResponseHandler(billing).handleMessage(Message.obtain(null,
				BillingMessage.GOOGLE_IAB_CONFIRM_NOTIFICATIONS.ordinal(), BillingResponseCode.RESULT_OK.ordinal(), 0));
		// The tracking log line carries 100, the value given to the coin pack above.
		assertTrue(ShadowLog.getLogsForTag("norratro").stream()
				.anyMatch(log -> log.msg.startsWith("track InAppBilling 100 ")));
	}

	@Test
	public void socialPurchaseSendsItsPayload() throws Exception {
		// The intent supplies the payload fields directly; no login happens in this test.
		Intent intent = new Intent().putExtra("coinId", 7).putExtra("paymentId", "p1").putExtra("settlementType", "8")
				.putExtra("appId", "100001");
		SocialInAppBillingActivity social = Robolectric.buildActivity(SocialInAppBillingActivity.class, intent).setup().get();
		PurchaseScreensTest.await(social::isFinishing);
		Bundle request = MarketBillingStore.requests.get(MarketBillingStore.requests.size() - 1);
		// Six fields: two null, then settlement type 8, payment id p1, app id 100001 and true.
		assertEquals("null,null,8,p1,100001,true", request.getString("DEVELOPER_PAYLOAD"));
		// Built from a plain intent, so the screen has no calling activity.
		assertNull(social.getCallingActivity());
	}
}
