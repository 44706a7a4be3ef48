/*
 * Stand-in for the store's billing service, a billing service that is not rebuilt. It answers the
 * requests the SDK sends. Unpaid by default: a purchase request ends as cancelled by the user.
 * Only a test's own call to setPaid makes it hand out its purchase screen instead.
 */
package com.market.billing.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class MarketBillingStore extends Service {
	private static boolean paid;
	private static long nextRequestId = 1;
	/** The requests received, in order. */
	public static final java.util.List<Bundle> requests = new java.util.ArrayList<Bundle>();
	/** The REQUEST_ID of the last answer. */
	public static long lastRequestId;

	public static synchronized void setPaid(boolean paid) {
		MarketBillingStore.paid = paid;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MarketBillingServiceStub() {
			public Bundle sendBillingRequest(Bundle request) {
				return answer(request);
			}
		};
	}

	synchronized Bundle answer(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		requests.add(request);
		Bundle response = new Bundle();
		lastRequestId = nextRequestId++;
		response.putLong("REQUEST_ID", lastRequestId);
		if (request.getInt("API_VERSION") != 1) {
			response.putInt("RESPONSE_CODE", 5);
		} else if ("REQUEST_PURCHASE".equals(method)) {
			if (paid) {
				response.putInt("RESPONSE_CODE", 0);
				response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(this, 0,
						new Intent(Intent.ACTION_VIEW).setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE));
			} else {
				// The store answers a purchase request with its purchase screen and reports a
				// cancel later in a RESPONSE_CODE broadcast; this stub answers 1 at once and shows
				// nothing.
				response.putInt("RESPONSE_CODE", 1);
			}
		} else if ("CHECK_BILLING_SUPPORTED".equals(method) || "GET_PURCHASE_INFORMATION".equals(method)
				|| "CONFIRM_NOTIFICATIONS".equals(method)) {
			response.putInt("RESPONSE_CODE", 0);
		} else {
			response.putInt("RESPONSE_CODE", 5);
		}
		return response;
	}
}
