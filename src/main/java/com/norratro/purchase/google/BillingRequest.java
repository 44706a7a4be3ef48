/*
 * Base for billing commands sent to the market billing service. Subclasses build a request Bundle
 * with createRequestBundle, send it in runRequest, and read RESPONSE_CODE and REQUEST_ID back with
 * the static parse helpers. InAppBillingService queues instances until the market service is
 * bound, and it uses getStartId to decide whether to stop itself.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.Log;
import com.norratro.utils.service.ServiceUtil;
import com.market.billing.service.MarketBillingService;

public abstract class BillingRequest {
  private final Context context;

  /**
   * Start id of the service command that created the request; InAppBillingService stops itself
   * after draining its queue only if some drained request has a start id of 0 or more.
   */
  private final int startId;

  public BillingRequest(Context context, int startId) {
    this.context = context;
    this.startId = startId;
  }

  protected static BillingResponseCode parseResponseCode(Bundle bundle) {
    // A missing key gives -1, which is handed to BillingResponseCode.fromInt unchanged.
    int response = bundle.getInt("RESPONSE_CODE", -1);

    BillingResponseCode responseCode = BillingResponseCode.fromInt(response);
    return responseCode;
  }

  protected static long parseRequestId(Bundle bundle) {
    // -1 when the response carries no request id.
    long requestId = bundle.getLong("REQUEST_ID", -1);

    return requestId;
  }

  /**
   * Returns the message to broadcast to clients, or null for none; a RemoteException makes the
   * service drop its market binding.
   */
  abstract protected Message runRequest(MarketBillingService service) throws RemoteException;

  public final int getStartId() {
    return startId;
  }

  protected final Bundle createRequestBundle(String method) {
    Bundle request = new Bundle();

    request.putString("BILLING_REQUEST", method);
    // Every request names API version 1 and the calling app's package.
    request.putInt("API_VERSION", 1);
    request.putString("PACKAGE_NAME", context.getPackageName());

    return request;
  }

  public final boolean isNetworkConnected() {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean retVal = ServiceUtil.isNetworkConnected(cm);
    Log.info("isNetworkConnected() ret:" + retVal);
    return retVal;
  }
}
