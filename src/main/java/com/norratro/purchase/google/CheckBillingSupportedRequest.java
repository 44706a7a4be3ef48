/*
 * Asks the market billing service whether in-app billing is supported and reports the immediate
 * response code to clients as a GOOGLE_IAB_CHECK_BILLING_SUPPORTED message. The returned request
 * id is registered with RequestTracker, so the later RESPONSE_CODE broadcast can be matched to
 * this request type.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.Log;
import com.market.billing.service.MarketBillingService;

public final class CheckBillingSupportedRequest extends BillingRequest {
  public CheckBillingSupportedRequest(Context context) {
    // Start id -1, so draining this request never makes the service stop itself.
    super(context, -1);
  }

  @Override
  protected final Message runRequest(MarketBillingService service) throws RemoteException {
    Log.info("run() CHECK_BILLING_SUPPORTED");

    Message retMsg = Message.obtain();
    retMsg.what = BillingMessage.GOOGLE_IAB_CHECK_BILLING_SUPPORTED.ordinal();

    Bundle request = createRequestBundle("CHECK_BILLING_SUPPORTED");
    Bundle response = service.sendBillingRequest(request);

    BillingResponseCode responseCode = parseResponseCode(response);
    // The response code travels in arg1 as its enum ordinal.
    retMsg.arg1 = responseCode.ordinal();

    long requestId = parseRequestId(response);

    RequestType requestType = RequestType.CHECK_BILLING_SUPPORTED;
    Log.info("getRequestType() ret:" + requestType);
    RequestTracker.registerRequest(requestId, requestType);

    return retMsg;
  }
}
