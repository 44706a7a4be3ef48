/*
 * Receives the outcome of each purchase that ChargeCoin processes and turns it into follow-up work
 * on the owning InAppBillingService. A charged or skipped purchase becomes a
 * ConfirmNotificationsRequest run through the service, which tries to bind the market service
 * again if execution fails. A failed web call is logged and resets the service's last notification
 * id. It is reported to bound clients only when it belongs to the billing flow in progress.
 */
package com.norratro.purchase.google;

import android.os.Bundle;
import android.os.Message;

import com.norratro.utils.android.Log;
import com.norratro.webapi.ApiJsonResponse;
import com.norratro.webapi.ApiRequestType;
import com.norratro.webapi.ApiResponse;
import com.norratro.webapi.ApiResultCode;

final class BillingCallback implements PurchaseListener {
  /**
   * Owning service, used to execute confirmation requests and to broadcast error messages to its
   * bound clients.
   */
  final InAppBillingService service;

  BillingCallback(InAppBillingService service) {
    this.service = service;
  }

  @Override
  public final void onErrorResponseReceived(ApiResponse result, boolean arg) {
    ApiRequestType webApiRequestType = result.getRequestType();
    ApiResultCode webApiImplResultCode = result.getResultCode();
    int webApiImplResultHttpResponseCode = result.getHttpResponseCode();
    String webApiImplResultJsonErrorCode = "";
    // The JSON error code is read only for JSON responses whose result code is JSON_RESULT_ERROR;
    // every other error reports an empty string.
    if (result instanceof ApiJsonResponse && (ApiResultCode.JSON_RESULT_ERROR == webApiImplResultCode)) {
      try {
        webApiImplResultJsonErrorCode = ((ApiJsonResponse)result).getResponse().getErrorCode();
      } catch (Exception e) {
        Log.info("onErrorResponseReceived() e:" + e.toString());
        // If the error body cannot be read, the code is changed to JSON_ERROR_OTHERS so clients
        // still get a definite result code.
        webApiImplResultCode = ApiResultCode.JSON_ERROR_OTHERS;
      }
    }

    Log.info("onErrorResponseReceived() isCurrentBilling:" + arg + " webApiRequestType:" + webApiRequestType + " webApiImplResultCode:" + webApiImplResultCode + " httpResponseCode:" + webApiImplResultHttpResponseCode + " jsonErrorCode:" + webApiImplResultJsonErrorCode);

    // Resetting the last notification id means a redelivered notification id is no longer treated
    // as a repeat, so it can be requested again.
    InAppBillingService.clearLastNotificationId();

    // arg is the isCurrentBilling flag; errors for purchases from an earlier flow are only logged,
    // never sent to clients.
    if (arg) {
      // Notify the error to user
      Message retMsg = Message.obtain();
      retMsg.what = BillingMessage.GGEE_WEB_API_ERROR.ordinal();
      Bundle data = new Bundle();
      // Enum values travel as ordinals, so receivers must decode them with the same enum order.
      data.putInt("webApiRequestType", webApiRequestType.ordinal());
      data.putInt("webApiImplResultCode", webApiImplResultCode.ordinal());
      data.putInt("webApiImplResultHttpResponseCode", webApiImplResultHttpResponseCode);
      data.putString("webApiImplResultJsonErrorCode", webApiImplResultJsonErrorCode);
      retMsg.setData(data);
      service.sendToClients(retMsg);
    }
  }

  @Override
  public final void onDidNotRun(String notificationId) {
    Log.debug("didNotRun():notificationId=" + notificationId);

    // Confirms the notification even though nothing was charged for this order.
    ConfirmNotificationsRequest request = new ConfirmNotificationsRequest(service.getApplicationContext(), -1, notificationId);

    boolean success = service.executeRequest(request);
    // executeRequest returns false after a RemoteException or when a queued request's bind failed;
    // both cases lead to another bind attempt.
    if (!success) {
      // Unexpected error...
      service.bindMarketService();
    }
  }

  @Override
  public final void onOkResponseReceived(String notificationId, String itemCode, String coinBalance, boolean isCurrentBilling, PurchaseState purchaseState) {
    Log.debug("onOkResponseReceived():notificationId=" + notificationId + " itemCode=" + itemCode + " coinBalance=" + coinBalance + " isCurrentBilling=" + isCurrentBilling + " purchaseState=" + purchaseState);

    // Carries the item code, coin balance and purchase state so the confirmation can report them
    // to clients when isCurrentBilling is true.
    ConfirmNotificationsRequest request = new ConfirmNotificationsRequest(service.getApplicationContext(), -1, notificationId, itemCode, coinBalance, isCurrentBilling, purchaseState);

    boolean success = service.executeRequest(request);
    if (!success) {
      // Unexpected error...
      service.bindMarketService();
    }
  }
}
