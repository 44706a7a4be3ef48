/*
 * Fetches the signed purchase details for the given notification ids and tags the request with a
 * fresh nonce from BillingSecurity. This request only reports the immediate response code and
 * registers the request id with RequestTracker. The details themselves are handled when
 * PURCHASE_STATE_CHANGED arrives and ChargeCoin runs.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.Log;
import com.market.billing.service.MarketBillingService;

public final class GetPurchaseInformationRequest extends BillingRequest {
  private final String[] notificationIds;

  public GetPurchaseInformationRequest(Context context, int startId, String[] notificationIds) {
    // Keeps the service start id, so draining this request from the queue lets the service stop
    // itself.
    super(context, startId);
    this.notificationIds = notificationIds;
  }

  @Override
  protected final Message runRequest(MarketBillingService service) throws RemoteException {
    Log.info("run() GET_PURCHASE_INFORMATION");

    Bundle request;
    Bundle response;

    Message retMsg = Message.obtain();
    retMsg.what = BillingMessage.GOOGLE_IAB_GET_PURCHASE_INFORMATION.ordinal();

    long nonce = BillingSecurity.generateNonce();
    request = createRequestBundle("GET_PURCHASE_INFORMATION");

    request.putLong("NONCE", nonce);
    request.putStringArray("NOTIFY_IDS", notificationIds);

    response = service.sendBillingRequest(request);

    BillingResponseCode responseCode = parseResponseCode(response);
    // On failure, the last notification id is reset so the same notification can be requested
    // again when it is delivered again.
    if (BillingResponseCode.RESULT_OK != responseCode) {
      InAppBillingService.clearLastNotificationId();
    }

    retMsg.arg1 = responseCode.ordinal();

    long requestId = parseRequestId(response);

    RequestType requestType = RequestType.GET_PURCHASE_INFORMATION;
    Log.info("getRequestType() ret:" + requestType);
    RequestTracker.registerRequest(requestId, requestType);

    return retMsg;
  }
}
