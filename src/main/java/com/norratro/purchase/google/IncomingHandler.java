/*
 * Receives the Messenger messages that clients send to InAppBillingService and acts on them on the
 * main looper, so everything it does runs on the main thread. Registration adds or removes the
 * sender's replyTo in service.mClients. A billing check or a purchase request is passed on to the
 * service with -1 as its first argument.
 */
package com.norratro.purchase.google;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norratro.utils.android.Log;

/** The billing service's side of its clients' Messenger: register, check billing, request a purchase. */
public final class IncomingHandler extends Handler {
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_CHECK_BILLING_SUPPORTED = 3;
	/** data: "itemId", "developerPayload" and "paymentId". */
	public static final int MSG_REQUEST_PURCHASE = 4;
	private final InAppBillingService service;

	IncomingHandler(InAppBillingService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.debug("IncomingHandler what:" + msg.what);
		switch (msg.what) {
		case MSG_REGISTER_CLIENT:
			service.mClients.add(msg.replyTo);
			break;
		case MSG_UNREGISTER_CLIENT:
			service.mClients.remove(msg.replyTo);
			break;
		case MSG_CHECK_BILLING_SUPPORTED:
			service.checkBillingSupported(-1);
			break;
		case MSG_REQUEST_PURCHASE:
			// The paymentId goes into the static pendingDeveloperPayload before requestPurchase
			// runs, and each later request overwrites it.
			InAppBillingService.pendingDeveloperPayload = msg.getData().getString("paymentId");
			service.requestPurchase(-1, msg.getData().getString("itemId"), msg.getData().getString("developerPayload"));
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
