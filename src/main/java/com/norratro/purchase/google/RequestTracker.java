/*
 * Remembers the RequestType of each billing request under the request id that the market service
 * returns. This lets the RESPONSE_CODE broadcast, which arrives later, be turned into the matching
 * client message. Requests register after they are sent. createResponseMessage looks up the id and
 * forgets it in the same call, so each response is delivered at most once.
 */
package com.norratro.purchase.google;

import android.os.Message;

import com.norratro.utils.android.Log;

import java.util.HashMap;

/**
 * Keeps the type of each billing request by its request ID.
 */
final public class RequestTracker {
  /**
   * Keys are boxed Long request ids; the map is static, so it is shared by all requests and
   * service instances.
   */
  private static HashMap requestTypes = new HashMap();

  public static Message createResponseMessage(long requestId, int responseCode) {
    // requestId is autoboxed to Long, matching the keys stored by registerRequest.
    RequestType type = (RequestType) requestTypes.get(requestId);

    Message retMsg = null;

    if (type != null) {
      Log.info("doCheckResponseCode() type:" + type);

      retMsg = Message.obtain();

      switch (type) {
      case CHECK_BILLING_SUPPORTED:
        retMsg.what = BillingMessage.GOOGLE_IAB_CHECK_BILLING_SUPPORTED.ordinal();
        break;

      case REQUEST_PURCHASE:
        retMsg.what = BillingMessage.GOOGLE_IAB_REQUEST_PURCHASE.ordinal();
        break;

      case GET_PURCHASE_INFORMATION:
        retMsg.what = BillingMessage.GOOGLE_IAB_GET_PURCHASE_INFORMATION.ordinal();
        break;

      case CONFIRM_NOTIFICATIONS:
        retMsg.what = BillingMessage.GOOGLE_IAB_CONFIRM_NOTIFICATIONS.ordinal();
        break;

      default:
        break;
      }

      // arg1 holds the raw response code taken from the broadcast.
      retMsg.arg1 = responseCode;

      // Marks the message as a response to a tracked request.
      retMsg.arg2 = 1;
    } else {
      // Do nothing.
    }

    // Removed even when the id is unknown, so a repeated response for the same id yields null.
    requestTypes.remove(requestId);

    return retMsg;
  }

  public static void registerRequest(long requestId, RequestType type) {
    requestTypes.put(requestId, type);
    return;
  }
}
