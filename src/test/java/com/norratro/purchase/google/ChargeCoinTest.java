/*
 * Drives ChargeCoin against a local PlatformServer that holds one user with 30 coins, one coin
 * pack and one item, and checks which listener calls each order produces. Every listener call is
 * recorded as a string in calls, so a test can compare the whole sequence at once. charge() clears
 * that list, runs one order and returns the same list object. That is why each result is turned
 * into a string before the next charge runs.
 */
package com.norratro.purchase.google;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;

import com.norratro.platform.PlatformServer;
import com.norratro.utils.service.ServiceUtil;
import com.norratro.webapi.ApiResponse;
import com.norratro.webapi.CoinBalanceResponse;
import com.norratro.webapi.RequestPaymentIdResponse;
import com.norratro.webapi.WebApiClient;

/** The platform charges of a store order, behind the signature check. */
@RunWith(RobolectricTestRunner.class)
public class ChargeCoinTest {
	Context context;
	PlatformServer server;
	final List<String> calls = new ArrayList<String>();
	final PurchaseListener listener = new PurchaseListener() {
		public void onErrorResponseReceived(ApiResponse result, boolean current) {
			calls.add("error " + result.getResultCode() + " " + current);
		}

		public void onDidNotRun(String notificationId) {
			calls.add("not run " + notificationId);
		}

		public void onOkResponseReceived(String notificationId, String itemCode, String coinBalance, boolean current,
				PurchaseState state) {
			calls.add("ok " + notificationId + " " + itemCode + " " + coinBalance + " " + current + " " + state);
		}
	};

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		ServiceUtil.setup(context);
		server = PlatformServer.start();
		server.putUser("ann", "pw");
		server.setCoinBalance("token-ann", 30);
		server.putCoinPack("8", "Google Play", 7, 100, 120);
		server.putItem("sword", "Sword", 120, "weapon");
		// The login comes last, after the user it signs in has been put on the server.
		WebApiClient.login(context, "ann", "pw");
	}

	@After
	public void tearDown() {
		PlatformServer.stop();
	}

	private List<String> charge(String pendingPaymentId, String payload) {
		calls.clear();
		Purchase order = new Purchase("n1", "GPA.1", "pkg", "coins_7", payload, 1000L, PurchaseState.PURCHASED);
		// The pending payment id given here is matched against the payment id inside the payload.
		// The tests expect current to be true when they match (p1) and false for "other".
		new ChargeCoin(context, new Intent(), listener, pendingPaymentId).runGgeeWebApi("{}", "sig", order);
		return calls;
	}

	@Test
	public void currentCoinChargeIsRefusedUnpaid() {
		// Without setPaid the charge is refused, and because this is the pending order the error
		// is reported as current.
		assertEquals("[error JSON_RESULT_ERROR true]", charge("p1", "token-ann,,8,p1,100001,false,true").toString());
	}

	@Test
	public void currentItemPurchaseReportsTheCoinBalance() {
		server.setPaid(true);
		String paymentId = ((RequestPaymentIdResponse) WebApiClient.requestPaymentId(context, "token-ann", "sword")
				.getResponse()).getPaymentId();
		String payload = "token-ann,sword,8," + paymentId + ",100001,false,false";
		// 30 coins plus the pack's 100 minus the sword's 120 leaves the reported balance of 10.
		// The same order charged a second time is refused.
		assertEquals("[ok n1 sword 10 true PURCHASED]", charge(paymentId, payload).toString());
		assertEquals("[error JSON_RESULT_ERROR true]", charge(paymentId, payload).toString());
		// the charge is told in a notification
		android.app.NotificationManager nm = (android.app.NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, org.robolectric.Shadows.shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void olderOrdersAreChargedAgainQuietly() {
		// An unpaid order that is not the pending one produces no callback at all. Once paid, it
		// is reported with an empty item and balance and with current false.
		assertEquals("[]", charge("other", "token-ann,,8,p1,100001,false,true").toString());
		server.setPaid(true);
		assertEquals("[ok n1   false PURCHASED]", charge("other", "token-ann,,8,p1,100001,false,true").toString());
	}

	@Test
	public void aStoreOrderIsChargedOnce() {
		server.setPaid(true);
		assertEquals("[ok n1   true PURCHASED]", charge("p1", "token-ann,,8,p1,100001,false,true").toString());
		assertEquals("[error JSON_RESULT_ERROR true]", charge("p1", "token-ann,,8,p1,100001,false,true").toString());
		// Only one of the two charges landed: 30 + 100 = 130.
		assertEquals("130", ((CoinBalanceResponse) WebApiClient.getCoinBalance(context, "token-ann").getResponse())
				.getCoinBalance());
	}

	@Test
	public void socialGameChargesCharacterCoins() {
		server.setPaid(true);
		// This payload has six fields, with null in the first two.
		assertEquals("[ok n1   true PURCHASED]", charge("p1", "null,null,8,p1,100001,true").toString());
	}

	@Test
	public void aBadPayloadIsAnError() {
		// A payload with a single field is reported as OTHER_ERROR, not current.
		assertEquals("[error OTHER_ERROR false]", charge("p1", "token-ann").toString());
	}
}
