/*
 * Sends a REQUEST_PURCHASE bundle to the market billing service and turns the reply into a Message
 * for the clients. runRequest adds the item id and developer payload to the base request bundle.
 * It then builds a GOOGLE_IAB_REQUEST_PURCHASE message with the parsed response code in arg1 and
 * the PURCHASE_INTENT in its data. Finally it registers the returned request id with
 * RequestTracker as a purchase.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.market.billing.service.MarketBillingService;
import com.norratro.utils.android.Log;

/** Asks the store to buy a product; the reply carries the store's purchase screen. */
public final class RequestPurchaseRequest extends BillingRequest {
	private final String itemId;
	private final String developerPayload;

	public RequestPurchaseRequest(Context context, String itemId, String developerPayload) {
		super(context, -1);
		this.itemId = itemId;
		this.developerPayload = developerPayload;
	}

	@Override
	protected final Message runRequest(MarketBillingService service) throws RemoteException {
		Log.info("run() REQUEST_PURCHASE");
		Bundle request = createRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", itemId);
		request.putString("DEVELOPER_PAYLOAD", developerPayload);
		Bundle response = service.sendBillingRequest(request);
		Message retMsg = Message.obtain();
		retMsg.what = BillingMessage.GOOGLE_IAB_REQUEST_PURCHASE.ordinal();
		// arg1 holds a BillingResponseCode ordinal, which BillingResponseCode.fromInt turns back
		// into the constant.
		retMsg.arg1 = parseResponseCode(response).ordinal();
		Bundle data = new Bundle();
		data.putParcelable("PURCHASE_INTENT", response.getParcelable("PURCHASE_INTENT"));
		retMsg.setData(data);
		RequestTracker.registerRequest(parseRequestId(response), RequestType.REQUEST_PURCHASE);
		return retMsg;
	}
}
