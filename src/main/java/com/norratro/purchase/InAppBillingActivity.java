/*
 * Drives a store purchase through a chain of callbacks. onCreate reads the extras and runPurchase
 * starts GetPaymentIdTask. startBilling arms a five-minute timeout and binds InAppBillingService,
 * and on connection this activity registers its reply Messenger and asks whether billing is
 * supported. onBillingSupported sends the purchase request with the product id, a comma-joined
 * payload and the payment id. startPurchaseIntent opens the store screen, and the service's
 * replies arrive on InAppBillingResponseHandler. showErrorDialog and onDestroy both cancel the
 * timeout, and onDestroy also unregisters and unbinds.
 */
package com.norratro.purchase;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.purchase.google.InAppBillingService;
import com.norratro.purchase.google.IncomingHandler;
import com.norratro.utils.android.Log;

/**
 * Buys a coin pack (extras coinId, settlementType, isChaegeCoinOnly, itemCode) through the store:
 * gets a payment id, binds the billing service, checks billing, requests the purchase and starts
 * the store's purchase screen; the charge comes back through InAppBillingResponseHandler.
 */
public class InAppBillingActivity extends PurchaseActivityBase {
	/** The store's product ids: this prefix, then the coin id. */
	static final String PRODUCT_PREFIX = "coins_";
	/**
	 * Request code of the store purchase screen; finishActivity uses it to close that screen.
	 */
	static final int REQUEST_STORE = 1;
	/**
	 * 5 × 60 × 1000 = 300000 ms, counted from when startBilling runs.
	 */
	static final long TIMEOUT_MS = 5 * 60 * 1000;
	/**
	 * Bound to the main looper, so the timeout runs on the UI thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * These default to empty strings, so string joins never show null for an absent extra.
	 */
	String itemId = "";
	String coinValue = "";
	String itemCoinValue = "";
	/** Whether the purchase is only a coin charge, with no item bought with the coins. */
	boolean itemInfoLoaded;
	String itemQuantity = "";
	String settlementType;
	/**
	 * Set on connect and cleared on disconnect; send needs it to be non-null.
	 */
	private Messenger service;
	/**
	 * Every message sent carries this messenger, so the service's answers reach
	 * InAppBillingResponseHandler.
	 */
	private final Messenger replyTo = new Messenger(new InAppBillingResponseHandler(this));
	/**
	 * Fires after TIMEOUT_MS unless showErrorDialog or onDestroy removes it first.
	 */
	private final Runnable timeout = new Runnable() {
		public void run() {
			new ActivityFinishTask(InAppBillingActivity.this, (byte) 0).start();
		}
	};
	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = new Messenger(binder);
			// Sent on every connect: registration first, then the billing-support check.
			send(IncomingHandler.MSG_REGISTER_CLIENT, null);
			send(IncomingHandler.MSG_CHECK_BILLING_SUPPORTED, null);
		}

		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_in_app_billing);
		if (!isValidLaunch(savedInstanceState)) {
			// Unlike the other purchase screens, an invalid launch here also releases billing
			// before finishing.
			releaseBilling();
			finishWithResult(RESULT_CANCELED);
			return;
		}
		if (!extractData(getIntent())) {
			// A missing coin id or settlement type ends in error 1206, whose main button releases
			// billing and finishes cancelled.
			ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInternal(InternalErrorType.EXTRA_INVALD));
			showErrorDialog(1206);
			return;
		}
		runPurchase();
	}

	/** Reads the extras; false when one that the purchase needs is missing. */
	protected boolean extractData(Intent i) {
		// -1 marks an absent coinId; 0 and above are accepted.
		int coinId = i.getIntExtra("coinId", -1);
		settlementType = i.getStringExtra("settlementType");
		itemId = i.hasExtra("itemCode") ? i.getStringExtra("itemCode") : "";
		coinValue = i.hasExtra("coinValue") ? i.getStringExtra("coinValue") : "";
		itemInfoLoaded = i.getBooleanExtra("isChaegeCoinOnly", false);
		// The coin id is stored even when it is invalid; the return value is what rejects it.
		setCoinId(coinId);
		return coinId >= 0 && settlementType != null;
	}

	protected void runPurchase() {
		new GetPaymentIdTask(this, (byte) 0).execute();
	}

	void startPurchase() {
		startBilling();
	}

	/** Binds the billing service; the purchase must end before the timeout. */
	void startBilling() {
		// The timeout is armed before binding, so a service that never connects still ends the
		// purchase.
		handler.postDelayed(timeout, TIMEOUT_MS);
		// BIND_AUTO_CREATE starts the service if it is not already running.
		bindService(new Intent(this, InAppBillingService.class), connection, BIND_AUTO_CREATE);
	}

	void onBillingSupported() {
		Bundle data = new Bundle();
		// Coin id 12 gives the product id coins_12.
		data.putString("itemId", PRODUCT_PREFIX + getCoinId());
		data.putString("developerPayload", buildPurchaseArgs());
		data.putString("paymentId", getPaymentId());
		send(IncomingHandler.MSG_REQUEST_PURCHASE, data);
	}

	/** accessToken,itemCode,settlementType,paymentId,appId,false,isChargeCoinOnly */
	protected String buildPurchaseArgs() {
		// For getItemId() "T", itemId "I1", settlement type "8", payment id "P9", appId "A" and a
		// false flag, the result is "T,I1,8,P9,A,false,false".
		return getItemId() + "," + itemId + "," + settlementType + "," + getPaymentId() + ","
				+ getIntent().getStringExtra("appId") + ",false," + itemInfoLoaded;
	}

	void startPurchaseIntent(PendingIntent purchaseIntent) {
		try {
			// Uses REQUEST_STORE as the request code, with no fill-in intent and no flags.
			startIntentSenderForResult(purchaseIntent.getIntentSender(), REQUEST_STORE, null, 0, 0, 0);
		} catch (IntentSender.SendIntentException | RuntimeException e) {
			Log.error("store purchase screen failed: " + e);
			ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInternal(InternalErrorType.SERVICE_ERROR));
			showErrorDialog(1206);
		}
	}

	/** The charge is done: the waiting indicator goes. */
	void updateCoinDisplay() {
		findViewById(R.id.loadingIndicator).setVisibility(View.GONE);
	}

	void showErrorDialog(int id) {
		// Stopping the timeout here keeps a timeout error from following a dialog already shown.
		handler.removeCallbacks(timeout);
		showDialog(id);
	}

	/** Closes the store's purchase screen. */
	void finishActivity() {
		finishActivity(REQUEST_STORE);
	}

	private void send(int what, Bundle data) {
		Message msg = Message.obtain(null, what);
		// Every message carries replyTo so the service can answer this activity.
		msg.replyTo = replyTo;
		if (data != null) {
			msg.setData(data);
		}
		try {
			service.send(msg);
		} catch (RemoteException e) {
			// A failed send is only logged; if no reply comes, the armed timeout still ends the
			// purchase.
			Log.error("billing service gone: " + e);
		}
	}

	@Override
	public void onDestroy() {
		// The timeout is removed first so it cannot fire against a destroyed activity.
		handler.removeCallbacks(timeout);
		// Only a connected service is unregistered, and that happens before unbinding while the
		// messenger still works.
		if (service != null) {
			send(IncomingHandler.MSG_UNREGISTER_CLIENT, null);
			unbindService(connection);
		}
		super.onDestroy();
	}
}
