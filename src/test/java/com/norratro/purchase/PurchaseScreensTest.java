/*
 * Exercises each purchase screen the way the game drives it: a blocking PurchaseManager call runs
 * on a worker thread, starts a screen for result from the host, and returns only after the host
 * forwards the screen's end through onActivityResult. open() starts the call and builds the screen
 * from the host's intent. The test then clicks through lists, buttons and dialogs, and result()
 * waits for the screen to finish, forwards the end and reads the code. await() pumps the main
 * looper while polling, since the worker thread and the screens meet there. tearDown stops the
 * server and resets the Amazon store's paid flag.
 */
package com.norratro.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.acrodea.vividruntime.launcher.R;
import com.amazon.iap.AmazonStore;
import com.norratro.platform.PlatformServer;
import com.norratro.utils.service.ServiceUtil;
import com.norratro.webapi.ApiResultCode;

/** The screens as PurchaseManager's blocking calls open them, run off the UI thread as the host does. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {
	Activity host;
	PurchaseManager manager;
	PlatformServer server;
	/**
	 * The worker's blocking call, set by open() and read by result(); a test that opens several
	 * screens must read each result before opening the next.
	 */
	FutureTask<Integer> call;

	@Before
	public void setUp() throws Exception {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		ServiceUtil.setup(host);
		server = PlatformServer.start();
		server.putUser("ann", "pw");
		server.putItem("sword", "Sword", 120, "weapon");
		server.putCoinPack("1", "Card", 7, 100, 120);
		// Two coin packs for the same coin id 7, one under settlement type 1 and one under D, so
		// the same id reaches either the web or the Amazon screen.
		server.putCoinPack("D", "Amazon", 7, 100, 120);
		manager = new PurchaseManager(host, host, host.getWindow().getDecorView(), host.getFilesDir().getPath());
		manager.login("ann", "pw");
		// The last error code is held statically, so it is cleared to keep one test's error out of
		// the next.
		ErrorCode.resetErrorCode();
	}

	@After
	public void tearDown() {
		PlatformServer.stop();
		AmazonStore.setPaid(false);
	}

	/**
	 * Polls up to 500 times, idling the main looper and sleeping 10 ms between checks, about five
	 * seconds in all; the final assert fails with timed out if the condition is still false.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Starts a blocking call and opens the screen it starts. */
	<T extends Activity> T open(Class<T> screen, Callable<Integer> blocking) throws Exception {
		call = new FutureTask<Integer>(blocking);
		new Thread(call).start();
		final ShadowActivity shadow = shadowOf(host);
		// The call starts the screen from the worker thread, so wait until the host has recorded
		// the start.
		await(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent intent = shadow.getNextStartedActivityForResult().intent;
		// Fails early if the call opened a different screen than the test expects.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The host forwards the screen's end; the blocking call returns its code. */
	int result(Activity screen) throws Exception {
		await(screen::isFinishing);
		// Request code 0 and null data are what the host passes on; the manager then releases the
		// blocked call, read with a 5-second bound.
		manager.onActivityResult(0, null);
		return call.get(5, TimeUnit.SECONDS);
	}

	/**
	 * Waits for a showing dialog, clicks the view with the given id in the latest one, then idles
	 * so the click's handlers run.
	 */
	static void pressDialogButton(int id) throws InterruptedException {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void itemListChoiceLeavesTheItemCode() throws Exception {
		ItemListActivity list = open(ItemListActivity.class, () -> manager.purchaseStart("token-ann", "icons"));
		final ListView view = (ListView) list.findViewById(R.id.purchaseList);
		await(() -> view.getAdapter() != null);
		// Choosing the first row ends the list with 0 and leaves the item code; getItemId returns
		// the token here, not the item.
		shadowOf(view).performItemClick(0);
		assertEquals(0, result(list));
		assertEquals("sword", PurchaseManager.getItemCode());
		assertEquals("token-ann", PurchaseActivityBase.getItemId());
		// An empty token returns -5 at once, without opening a screen that would block.
		assertEquals(-5, manager.purchaseStart("", "icons"));
	}

	/** The user's coin balance as the game reads it. */
	String balance() {
		// The call's result is ignored; only the output getter is read.
		manager.purchaseGetUserCoinBalance("token-ann");
		return manager.getPurchaseWebAPIOutputCoinBalance();
	}

	@Test
	public void itemInfoBuysWithEnoughCoins() throws Exception {
		server.setCoinBalance("token-ann", 500);
		ItemInfoActivity info = open(ItemInfoActivity.class, () -> manager.purchaseStartSetItemCode("token-ann", "sword", "icons"));
		// The content view turns visible once the item info has loaded.
		await(() -> info.findViewById(R.id.contentView).getVisibility() == View.VISIBLE);
		assertEquals("Sword", ((TextView) info.findViewById(R.id.itemName)).getText().toString());
		assertEquals("weapon", ItemInfoActivity.getItemCategory("sword"));
		info.findViewById(R.id.buyButton).performClick();
		assertEquals(0, result(info));
		// The buy takes the item's 120 coins: 500 - 120 = 380.
		assertEquals("380", balance());
	}

	@Test
	public void itemInfoWithoutEnoughCoinsShows1207AndCancels() throws Exception {
		server.setCoinBalance("token-ann", 50);
		// Paid is set, yet the buy fails: a balance of 50 is below the price of 120, and dialog
		// 1207 shows.
		server.setPaid(true);
		ItemInfoActivity info = open(ItemInfoActivity.class, () -> manager.purchaseStartSetItemCode("token-ann", "sword", "icons"));
		await(() -> info.findViewById(R.id.contentView).getVisibility() == View.VISIBLE);
		info.findViewById(R.id.buyButton).performClick();
		await(() -> info.currentDialogId == 1207);
		pressDialogButton(R.id.dialogButton);
		// Closing the dialog cancels with -9, and the balance is untouched.
		assertEquals(-9, result(info));
		assertEquals("50", balance());
	}

	@Test
	public void unknownItemShowsTheServerErrorAndTheDialogCloses() throws Exception {
		ItemInfoActivity info = open(ItemInfoActivity.class, () -> manager.purchaseStartSetItemCode("token-ann", "none", "icons"));
		// An unknown item makes the screen show dialog 1206, whose error code text includes the
		// server's code.
		await(() -> info.currentDialogId == 1206);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.errorCode)).getText().toString().contains("7fe52"));
		pressDialogButton(R.id.dialogButton);
		// -1 means no dialog is current after the button closes it.
		assertEquals(-1, info.currentDialogId);
		assertEquals(-32768, result(info));
	}

	@Test
	public void chargeCoinGoesOnToTheSettlementPage() throws Exception {
		ChargeCoinActivity charge = open(ChargeCoinActivity.class, () -> manager.purchaseStartCoinSelectByItem("token-ann", "sword"));
		final ListView view = (ListView) charge.findViewById(R.id.purchaseList);
		await(() -> view.getAdapter() != null);
		// Picking the first coin pack starts the settlement page with coin id 7 and finishes the
		// coin list.
		shadowOf(view).performItemClick(0);
		Intent settle = shadowOf(charge).getNextStartedActivity();
		assertEquals(WebPurchaseActivity.class.getName(), settle.getComponent().getClassName());
		assertEquals(7, settle.getIntExtra("coinId", -1));
		assertTrue(charge.isFinishing());
		WebPurchaseActivity web = Robolectric.buildActivity(WebPurchaseActivity.class, settle).setup().get();
		// The page's coin values and item name come from the pack's value of 100.
		assertEquals("100", web.coinValue);
		assertEquals("100", web.itemCoinValue);
		assertEquals("100 coins", web.itemName);
	}

	@Test
	public void webPurchaseCompletesWhenPaid() throws Exception {
		server.setPaid(true);
		WebPurchaseActivity web = open(WebPurchaseActivity.class, () -> manager.purchaseStartCoinSelect("token-ann", "1", 7));
		WebView page = (WebView) web.findViewById(R.id.purchaseWebView);
		// The settlement URL carries the coin id as a query parameter.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("payment/settle.html?coinId=7"));
		// The page becomes visible once loading finishes.
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		assertEquals(View.VISIBLE, page.getVisibility());
		// The page's callback to finish settlement; with the server paid the call returns 0, a
		// pay- id is kept and the empty balance becomes 100.
		web.settlementComplete("card-1");
		assertEquals(0, result(web));
		assertTrue(PurchaseManager.getPaymentId().startsWith("pay-"));
		assertEquals("100", balance());
	}

	@Test
	public void unpaidWebPurchaseShowsTheSettlementError() throws Exception {
		WebPurchaseActivity web = open(WebPurchaseActivity.class, () -> manager.purchaseStartCoinSelect("token-ann", "1", 7));
		// Unpaid, the same callback leads to dialog 1206, a result of -32768 and no coins.
		web.settlementComplete("card-1");
		await(() -> web.currentDialogId == 1206);
		pressDialogButton(R.id.dialogButton);
		assertEquals(-32768, result(web));
		assertEquals("0", balance());
	}

	@Test
	public void paymentErrorsShowTheHelpLink() throws Exception {
		WebPurchaseActivity web = open(WebPurchaseActivity.class, () -> manager.purchaseStartCoinSelect("token-ann", "1", 7));
		// Sets the last error code directly, so the dialogs shown next read it.
		ErrorCode.setLastErrorCode(0x7fc00003);
		web.showDialog(1100);
		// The sub button opens the payment help page through a view intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.subButton).performClick();
		assertEquals("http://localhost:18080/payment/error.html", shadowOf(web).getNextStartedActivity().getDataString());
		// Closing dialog 1100 leaves the screen open.
		pressDialogButton(R.id.dialogButton);
		assertEquals(-1, web.currentDialogId);
		assertTrue(!web.isFinishing());
		ErrorCode.setLastErrorCode(0x7fa00002);
		web.showDialog(1006);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Dialog 1006's message carries the help text as a clickable link.
		assertTrue(((TextView) dialog.findViewById(R.id.errorMessage)).getText().toString().contains("payment help"));
		assertTrue(((TextView) dialog.findViewById(R.id.errorMessage)).getMovementMethod() instanceof LinkMovementMethod);
		pressDialogButton(R.id.dialogButton);
		// Closing that dialog ends the screen with -32768.
		assertEquals(-32768, result(web));
	}

	@Test
	public void termsPageShowsWhenLoaded() throws Exception {
		// purchaseShowTerms returns nothing, so the callable returns 0 to fit open().
		TermsActivity terms = open(TermsActivity.class, () -> {
			manager.purchaseShowTerms();
			return 0;
		});
		WebView page = (WebView) terms.findViewById(R.id.purchaseWebView);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("terms.html"));
		// A load error before the page finishes shows dialog 1000 instead of the page.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "", "");
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		assertEquals(1000, terms.currentDialogId);
		pressDialogButton(R.id.dialogButton);
		assertEquals(0, result(terms));
	}

	@Test
	public void amazonCoinsAreChargedWithThePlatform() throws Exception {
		// With the Amazon store unpaid, the screen cancels with -9.
		AmazonPurchaseActivity amazon = open(AmazonPurchaseActivity.class, () -> manager.purchaseStartCoinSelect("token-ann", "D", 7));
		assertEquals(-9, result(amazon));
		AmazonStore.setPaid(true);
		// The store is paid but the platform is not: dialog 1206 shows the platform's refusal and
		// no coins are added, though a payment id was issued.
		AmazonPurchaseActivity refused = open(AmazonPurchaseActivity.class, () -> manager.purchaseStartCoinSelect("token-ann", "D", 7));
		await(() -> refused.currentDialogId == 1206);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.errorCode)).getText().toString().contains("7fa0000e"));
		pressDialogButton(R.id.dialogButton);
		assertEquals(-32768, result(refused));
		String refusedPaymentId = PurchaseManager.getPaymentId();
		assertTrue(refusedPaymentId.startsWith("pay-"));
		assertEquals("0", balance());
		server.setPaid(true);
		// Both paid: a new payment id is issued, and the screen's result carries the new balance
		// of 100.
		AmazonPurchaseActivity paid = open(AmazonPurchaseActivity.class, () -> manager.purchaseStartCoinSelect("token-ann", "D", 7));
		assertEquals(0, result(paid));
		assertTrue(PurchaseManager.getPaymentId().startsWith("pay-"));
		assertFalse(PurchaseManager.getPaymentId().equals(refusedPaymentId));
		assertEquals("100", shadowOf(paid).getResultIntent().getStringExtra("coinBalance"));
		assertEquals("100", balance());
		// a receipt that the store hands in again is not charged again
		String[] receipt = new String[1];
		// Buys from the store directly to get a receipt id; idling the looper delivers the
		// callback.
		AmazonStore.purchase(host, "coins_7", (sku, status, receiptId) -> receipt[0] = receiptId);
		ShadowLooper.idleMainLooper();
		// The first charge of that receipt succeeds and the repeat gets JSON_RESULT_ERROR, so the
		// balance rises by 100 once: 200.
		assertEquals(ApiResultCode.RESULT_OK, paid.charge(receipt[0]).getResultCode());
		assertEquals(ApiResultCode.JSON_RESULT_ERROR, paid.charge(receipt[0]).getResultCode());
		assertEquals("200", balance());

		// The social variant takes its payment id and settlement type from the intent, ends with
		// RESULT_OK and a balance, and makes its payment id the manager's.
		SocialAmazonPurchaseActivity social = Robolectric.buildActivity(SocialAmazonPurchaseActivity.class,
				new Intent().putExtra("coinId", 7).putExtra("paymentId", "p9").putExtra("settlementType", "D")
						.putExtra("appId", "100001")).setup().get();
		await(social::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(social).getResultCode());
		assertEquals("100", shadowOf(social).getResultIntent().getStringExtra("coinBalance"));
		assertEquals("p9", PurchaseManager.getPaymentId());
	}

	@Test
	public void socialWebPurchaseHandlesThePagesFourMessages() throws Exception {
		Intent intent = new Intent().putExtra("url", "http://localhost:18080/social.html").putExtra("paymentId", "p1")
				.putExtra("settlementType", "8").putExtra("appId", "100001");
		SocialWebPurchaseActivity social = Robolectric.buildActivity(SocialWebPurchaseActivity.class, intent).setup().get();
		// The page's JavaScript interface, registered under the name vividruntime.
		SocialPurchaseWebView.SocialPurchaseJI page = (SocialPurchaseWebView.SocialPurchaseJI) shadowOf(social.webView)
				.getJavascriptInterface("vividruntime");
		page.purchaseStart(7);
		// Two purchaseStart calls before the looper runs start only one billing screen, for the
		// first coin id 7.
		page.purchaseStart(8);
		ShadowLooper.idleMainLooper();
		Intent billing = shadowOf(social).getNextStartedActivityForResult().intent;
		assertEquals(SocialInAppBillingActivity.class.getName(), billing.getComponent().getClassName());
		assertEquals(7, billing.getIntExtra("coinId", -1));
		assertEquals(null, shadowOf(social).getNextStartedActivityForResult());
		// closePurchaseView finishes with RESULT_OK and hands the return URL back in the result.
		page.closePurchaseView("http://localhost:18080/done");
		ShadowLooper.idleMainLooper();
		assertEquals(Activity.RESULT_OK, shadowOf(social).getResultCode());
		assertEquals("http://localhost:18080/done", shadowOf(social).getResultIntent().getStringExtra("returnUrl"));
		PurchaseWebViewClient links = new PurchaseWebViewClient(social.webView, social);
		// Pages under the social path load in the view, while return paths are intercepted and
		// cancel the screen.
		assertFalse(links.shouldOverrideUrlLoading(social.webView, "http://localhost:18080/social/page2.html"));
		assertTrue(links.shouldOverrideUrlLoading(social.webView, "http://localhost:18080/return/x"));
		ShadowLooper.idleMainLooper();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(social).getResultCode());
		// A second screen from the same intent shows that close() alone finishes it.
		SocialWebPurchaseActivity other = Robolectric.buildActivity(SocialWebPurchaseActivity.class, intent).setup().get();
		((SocialPurchaseWebView.SocialPurchaseJI) shadowOf(other.webView).getJavascriptInterface("vividruntime")).close();
		ShadowLooper.idleMainLooper();
		assertTrue(other.isFinishing());
	}
}
