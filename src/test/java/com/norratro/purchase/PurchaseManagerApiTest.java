/*
 * Calls PurchaseManager's synchronous web-API methods against a local platform server and checks
 * their integer result codes and the output getters that hold each call's answer. setUp seeds one
 * user, one item, one card coin pack and a coin balance of 30, logs in and keeps the returned
 * token, so each test starts from the same server state; tearDown stops the server. Every read of
 * an output getter follows the call that filled it, since the getters only hold the latest answer.
 */
package com.norratro.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;

import com.norratro.platform.PlatformServer;
import com.norratro.utils.service.ServiceUtil;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerApiTest {
	Activity activity;
	PurchaseManager manager;
	PlatformServer server;
	String token;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ServiceUtil.setup(activity);
		server = PlatformServer.start();
		server.putUser("ann", "pw");
		server.putItem("sword", "Sword", 120, "weapon");
		server.putCoinPack("1", "Card", 7, 100, 120);
		server.setCoinBalance("token-ann", 30);
		manager = new PurchaseManager(activity, activity, activity.getWindow().getDecorView(), activity.getFilesDir().getPath());
		// Login must succeed with 0 before any test; its token is kept for the calls below.
		assertEquals(0, manager.login("ann", "pw"));
		token = manager.getLastResultToken();
	}

	@After
	public void tearDown() {
		PlatformServer.stop();
	}

	@Test
	public void loginKeepsTheAccountAndRejectsBadInput() {
		assertTrue(manager.isLastResultValid());
		assertEquals("token-ann", token);
		assertEquals("secret-ann", manager.getLastResultSecret());
		// A wrong password gives -7, the same code the item list gives for an unknown token.
		assertEquals(-7, manager.login("ann", "wrong"));
		// An empty name gives -5, as empty tokens and payment ids do elsewhere.
		assertEquals(-5, manager.login("", "pw"));
		// With no active network, good credentials still give -6.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(-6, manager.login("ann", "pw"));
	}

	@Test
	public void itemAndCoinCallsReturnTheServersData() {
		assertEquals(0, manager.purchaseGetItemList(token));
		assertTrue(manager.getPurchaseWebAPIOutputBody().contains("\"sword\""));
		assertEquals(0, manager.purchaseGetItemInfo(token, "sword"));
		assertTrue(manager.getPurchaseWebAPIOutputBody().contains("Sword"));
		// The coin list for settlement type 1 and the item includes the pack's coin id 7.
		assertEquals(0, manager.purchaseGetCoinList(token, "1", "sword"));
		assertTrue(manager.getPurchaseWebAPIOutputBody().contains("\"coinId\":7"));
		assertEquals(0, manager.purchaseGetPurchaseOption(token));
		assertTrue(manager.getPurchaseWebAPIOutputBody().contains("Card"));
		assertEquals(0, manager.purchaseGetUserCoinBalance(token));
		assertEquals("30", manager.getPurchaseWebAPIOutputCoinBalance());
		// The call returns 0 while the status is 1, with a balance of 30 against the item's price
		// of 120.
		assertEquals(0, manager.purchaseStartItemPurchase(token, "sword"));
		assertEquals(1, manager.getPurchaseWebAPIOutputCoinStatus());
		assertEquals(0, manager.purchaseGetPaymentId(token, "1"));
		// Issued payment ids start with pay-.
		assertTrue(manager.getPurchaseWebAPIOutputPaymentId().startsWith("pay-"));
	}

	@Test
	public void serverErrorCodesMapToResults() {
		// An unknown item code maps to -107.
		assertEquals(-107, manager.purchaseGetItemInfo(token, "no-such-item"));
		assertEquals(-7, manager.purchaseGetItemList("bad-token"));
		assertEquals(-5, manager.purchaseGetItemList(""));
		assertEquals(-5, manager.purchaseWithResult("", token, "1"));
	}

	/** A payment id for the coin pack, as the game asks for it. */
	private String paymentId() {
		// Fails the test unless the request returns 0; the id comes from the output getter.
		assertEquals(0, manager.purchaseGetPaymentId(token, "7"));
		return manager.getPurchaseWebAPIOutputPaymentId();
	}

	/**
	 * The balance is kept as a string, read after asserting the call returned 0.
	 */
	private String balance() {
		assertEquals(0, manager.purchaseGetUserCoinBalance(token));
		return manager.getPurchaseWebAPIOutputCoinBalance();
	}

	@Test
	public void aCoinPurchaseCompletesOnceByItsPaymentId() {
		String paymentId = paymentId();
		// Unpaid, the order gives -199 and the balance stays 30.
		assertEquals(-199, manager.purchaseWithResult(paymentId, token, "1"));
		assertEquals("30", balance());
		server.setPaid(true);
		// Once paid, the same payment id completes and adds the pack's 100 coins: 30 + 100 = 130.
		assertEquals(0, manager.purchaseWithResult(paymentId, token, "1"));
		assertEquals("130", balance());
		// Reusing a completed id gives -109, as does the bare string 7, and neither changes the
		// balance.
		assertEquals(-109, manager.purchaseWithResult(paymentId, token, "1"));
		assertEquals(-109, manager.purchaseWithResult("7", token, "1"));
		assertEquals("130", balance());
	}

	@Test
	public void purchaseWithOutputKeepsTheAnswerAndCompletesOnce() {
		String paymentId = paymentId();
		// Output mode 2 is refused with -5; mode 1 while unpaid gives -6.
		assertEquals(-5, manager.purchaseStartWithOutput(paymentId, token, "1", 2));
		assertEquals(-6, manager.purchaseStartWithOutput(paymentId, token, "1", 1));
		server.setPaid(true);
		// Paid, mode 1 completes and keeps a text answer naming the order.
		assertEquals(0, manager.purchaseStartWithOutput(paymentId, token, "1", 1));
		assertTrue(manager.getOutput().contains("order " + paymentId + " complete"));
		// A second completion of the same id gives -6 here, and the balance confirms the coins
		// were added once.
		assertEquals(-6, manager.purchaseStartWithOutput(paymentId, token, "1", 1));
		assertEquals("130", balance());
		// Mode 0 with a fresh payment id keeps the answer as JSON; the balance becomes 130 + 100 =
		// 230.
		assertEquals(0, manager.purchaseStartWithOutput(paymentId(), token, "1", 0));
		assertTrue(manager.getOutput().startsWith("{"));
		assertEquals("230", balance());
	}

	@Test
	public void backgroundImageDecodesTilesAndIsRecycledByItsCount() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x4 bitmap encoded as PNG in memory gives bytes that decode.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// With a last argument of 1 the resulting drawable repeats along X.
		assertEquals(0, manager.setBackgroundImage(png.toByteArray(), png.size(), 1));
		BitmapDrawable first = PurchaseManager.getPurchaseBackground();
		assertEquals(Shader.TileMode.REPEAT, first.getTileModeX());
		assertNotNull(PurchaseManager.getPurchaseBackground());
		// Two gets are matched by two recycles: after the first the bitmap is still live, after
		// the second it is recycled and the background is gone.
		PurchaseManager.recyclePurchaseBackground();
		assertFalse(first.getBitmap().isRecycled());
		PurchaseManager.recyclePurchaseBackground();
		assertTrue(first.getBitmap().isRecycled());
		assertNull(PurchaseManager.getPurchaseBackground());

		File file = new File(activity.getFilesDir(), "bg.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(png.toByteArray());
		out.close();
		// Loaded from a file with these zero arguments, the drawable has no tile mode set.
		assertEquals(0, manager.setBackgroundImageFile(file.getPath(), 0, 0, "png", 0));
		assertEquals(null, PurchaseManager.getPurchaseBackground().getTileModeX());
	}
}
