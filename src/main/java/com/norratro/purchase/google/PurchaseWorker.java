/*
 * Walks ChargeCoin's purchases on its own thread, in their sorted order, newest first. Purchased
 * orders go through runGgeeWebApi, which charges and reports the result. Every other state goes
 * straight to the listener's onDidNotRun, which only confirms the notification.
 */
package com.norratro.purchase.google;

import com.norratro.utils.android.Log;

import java.util.Iterator;

/**
 * A thread that processes each parsed purchase through the GGEE Web API.
 *
 */
final class PurchaseWorker extends Thread {
  final String signedData;
  final String signature;
  final ChargeCoin chargeCoin;

  // Constructor
  PurchaseWorker(ChargeCoin chargeCoin, String signedData, String signature) {
    this.chargeCoin = chargeCoin;
    this.signedData = signedData;
    this.signature = signature;
  }

  // Thread.run()
  @Override
  public final void run() {
    Log.debug("threadId:" + getId());

    // Orders are handled one at a time, so each order's web calls finish before the next order
    // starts.
    for (Iterator it = chargeCoin.purchases.iterator();it.hasNext();) {
      Purchase order = (Purchase) it.next();

      if (order.getPurchaseState() == PurchaseState.PURCHASED) {
        chargeCoin.runGgeeWebApi(signedData, signature, order);
      } else {
        // Only confirm the notification when the purchaseState != PURCHASED
        chargeCoin.listener.onDidNotRun(order.getNotificationId());
      }
    }
    return;
  }
}
