/*
 * Confirms one notification id with the market billing service after a purchase has been processed
 * or skipped. It returns a GOOGLE_IAB_CONFIRM_NOTIFICATIONS message only for the current billing
 * flow, adding the item code and coin balance when the state is PURCHASED. Otherwise it returns
 * null, and the service broadcasts nothing. Either way, the request id is registered with
 * RequestTracker.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.Log;
import com.market.billing.service.MarketBillingService;

public final class ConfirmNotificationsRequest extends BillingRequest {
  private String itemCode;
  private String coinBalance;
  private final String notificationId;
  /**
   * Stays false with the short constructor, which is used for orders that were not charged, so
   * those never produce a client message.
   */
  private boolean isCurrentBilling = false;
  private PurchaseState purchaseState;

  public ConfirmNotificationsRequest(Context context, int startId, String notificationId) {
    super(context, -1);

    this.notificationId = notificationId;
  }

  public ConfirmNotificationsRequest(Context context, int startId, String notificationId, String itemCode, String coinBalance, boolean isCurrentBilling, PurchaseState purchaseState) {
    super(context, -1);

    this.notificationId = notificationId;
    this.itemCode = itemCode;
    this.coinBalance = coinBalance;
    this.isCurrentBilling = isCurrentBilling;
    this.purchaseState = purchaseState;
  }

  @Override
  protected final Message runRequest(MarketBillingService service) throws RemoteException {
    Log.info("run() CONFIRM_NOTIFICATIONS");

    Bundle request;
    Bundle response;

    request = createRequestBundle("CONFIRM_NOTIFICATIONS");

    // The market service takes an array, but each request confirms exactly one id.
    String[] notifyIds = new String[1];
    notifyIds[0] = notificationId;

    request.putStringArray("NOTIFY_IDS", notifyIds);

    response = service.sendBillingRequest(request);

    BillingResponseCode responseCode = parseResponseCode(response);

    // Only the current billing flow reports the result back to the clients.
    Message retMsg = null;
    if (isCurrentBilling) {
      retMsg = Message.obtain();
      retMsg.what = BillingMessage.GOOGLE_IAB_CONFIRM_NOTIFICATIONS.ordinal();
      retMsg.arg1 = responseCode.ordinal();
      // Any other purchase state sends the response code without the item data bundle.
      if (PurchaseState.PURCHASED == purchaseState) {
        Bundle data = new Bundle();
        data.putString("itemCode", itemCode);
        data.putString("coinBalance", coinBalance);
        retMsg.setData(data);
      }
    } else {
      Log.info("run() WILL NOT SEND THE ACTIVITY A RESULT.");
    }

    // Registered even when no message is returned, so a later RESPONSE_CODE broadcast for this
    // request still reaches clients.
    long requestId = parseRequestId(response);

    RequestType requestType = RequestType.CONFIRM_NOTIFICATIONS;
    Log.info("getRequestType() ret:" + requestType);
    RequestTracker.registerRequest(requestId, requestType);

    return retMsg;
  }
}
