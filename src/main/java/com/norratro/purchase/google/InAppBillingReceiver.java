/*
 * Forwards the three in-app billing broadcasts to InAppBillingService by starting it with the same
 * action and all original extras. Any other action is logged and dropped. All handling happens in
 * the service's onStartCommand.
 */
package com.norratro.purchase.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.Log;

public class InAppBillingReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(final Context context, final Intent intent) {
    Log.debug("onReceive()");

    final String action = intent.getAction();
    Log.debug("action=" + action);

    if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action) || "com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action) || "com.android.vending.billing.RESPONSE_CODE".equals(action)) {
      final Intent intentForService = new Intent(context.getApplicationContext(), InAppBillingService.class);

      intentForService.setAction(action);
      // Copies every extra, such as notification_id or inapp_signed_data, which the service reads
      // back under those names.
      intentForService.putExtras(intent);

      context.startService(intentForService);
    } else {
      Log.debug("Unexpected action.");
    }
    return;
  }
}
