/*
 * Connects app clients to the market billing service. Clients bind through a Messenger and receive
 * every result as a Message. The service binds to the store's billing service and runs
 * BillingRequest objects against it, queuing them in sPendingRequests until the binding is ready.
 * In onStartCommand, IN_APP_NOTIFY triggers a purchase-information request, PURCHASE_STATE_CHANGED
 * starts a ChargeCoin run, and RESPONSE_CODE is mapped through RequestTracker and broadcast. The
 * market binding, the pending queue, the last notification id and the pending developer payload
 * are static, so they outlive a single service instance.
 */
package com.norratro.purchase.google;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.norratro.core.GameSession;
import com.norratro.utils.android.Log;
import com.norratro.utils.service.ServiceUtil;
import com.market.billing.service.MarketBillingService;
import com.market.billing.service.MarketBillingServiceStub;

import java.util.ArrayList;
import java.util.LinkedList;

public class InAppBillingService extends Service implements ServiceConnection {
  /**
   * Messengers of bound clients; sendToClients removes any client whose send fails.
   */
  ArrayList mClients = new ArrayList();
  private Messenger mMessenger;

  /**
   * Null until onServiceConnected, and again after a disconnect or a RemoteException; while it is
   * null, executeRequest queues requests instead of running them.
   */
  private static MarketBillingService sMarketService;

  private PurchaseListener mCallback = new BillingCallback(this);

  /**
   * First-in, first-out queue of requests waiting for the market binding; onServiceConnected
   * drains it.
   */
  private static LinkedList sPendingRequests = new LinkedList();

  public static void clearLastNotificationId() {
    sLastNotificationId = "";
    Log.debug("clearLastNotificationId():sLastNotificationId=" + sLastNotificationId);
    return;
  }

  /**
   * Payment id of the purchase a client started; ChargeCoin compares it with each order's payload
   * to find the current billing flow.
   */
  static String pendingDeveloperPayload = "";
  private Handler mHandler = new IncomingHandler(this);
  /**
   * Id of the last IN_APP_NOTIFY acted on. A second notification with the same id is not requested
   * and clears this value, so the delivery after that is handled again.
   */
  private static String sLastNotificationId = "";

  void sendToClients(Message msg) {
    if (msg != null) {
      // Iterates backwards so that removing a dead client does not skip the next one.
      for (int i = mClients.size() - 1; i >= 0; i--) {
        try {
          Messenger client = (Messenger) mClients.get(i);
          // Each client gets its own copy, because a Message can be delivered only once.
          client.send(Message.obtain(msg));
        } catch (RemoteException e) {
          mClients.remove(i);
        }
      }
    } else {
      // Do nothing.
    }
    return;
  }

  boolean checkBillingSupported(int startId) {
    Log.debug("checkBillingSupported()");

    return executeRequest(new CheckBillingSupportedRequest(getApplicationContext()));
  }

  boolean requestPurchase(int startId, String itemId, String developerPayload) {
    Log.debug("requestPurchase():itemId=" + itemId);

    return executeRequest(new RequestPurchaseRequest(getApplicationContext(), itemId, developerPayload));
  }

  // Only call this method synchronously in the main thread.
  boolean executeRequest(BillingRequest request) {
    boolean ret;

    if (sMarketService != null) {
      try {
        // A null message means the request has nothing to tell clients, as with a confirmation for
        // an earlier flow.
        Message msg = request.runRequest(sMarketService);
        if (msg != null) {
          sendToClients(msg);
        }

        ret = true;
      } catch (RemoteException e) {
        // Dropping the binding makes the next request queue and bind again.
        sMarketService = null;

        Message msg = Message.obtain();
        msg.what = BillingMessage.GOOGLE_IAB_REMOTE_EXCEPTION.ordinal();

        sendToClients(msg);

        ret = false;
      }
    } else {
      // The queued request runs when onServiceConnected drains the queue, so this branch returns
      // false only if the bind itself fails.
      sPendingRequests.add(request);

      ret = bindMarketService();
    }

    return ret;
  }

  final boolean bindMarketService() {
    // Uses the first installed service that handles the bind action, falling back to the
    // com.android.vending package when none is found.
    Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
    java.util.List<android.content.pm.ResolveInfo> stores = getPackageManager().queryIntentServices(intent, 0);
    intent.setPackage(stores.isEmpty() ? "com.android.vending" : stores.get(0).serviceInfo.packageName);
    boolean ret = bindService(intent, this, Context.BIND_AUTO_CREATE);

    return ret;
  }

  @Override
  public IBinder onBind(Intent intent) {
    Log.debug("onBind()");

    // Clients bind to the Messenger, so their messages are delivered to mHandler.
    IBinder binder = mMessenger.getBinder();
    return binder;
  }

  @Override
  public void onCreate() {
    Log.debug("onCreate()");

    super.onCreate();

    ServiceUtil.setup(this);
    GameSession.initialize();
    getApplicationContext();
    GameSession.restore();

    mMessenger = new Messenger(mHandler);

    return;
  }

  @Override
  public void onDestroy() {
    Log.debug("onDestroy()");

    super.onDestroy();

    try {
      unbindService(this);
    } catch (IllegalArgumentException e) {
      // "Service not registered" error occurs if the market service isn't bound.
      // But that doesn't matter.
    }
    return;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    Log.debug("onServiceConnected()");

    sMarketService = MarketBillingServiceStub.asInterface(service);

    // Highest start id among the drained requests; stays -1 when every request had start id -1.
    int latestStartId = -1;

    for (;;) {
      BillingRequest request = (BillingRequest) sPendingRequests.peek();

      if (request == null) {
        break;
      }

      // The binding is now set, so the request runs at once. On false, the request stays at the
      // head of the queue and another bind is attempted.
      if (executeRequest(request)) {
        sPendingRequests.remove();

        int startId = request.getStartId();
        if (latestStartId < startId) {
          latestStartId = startId;
        }
      } else {
        bindMarketService();

        return;
      }
    }

    // Stops only when at least one drained request came from a started command, such as a
    // purchase-information request.
    if (latestStartId >= 0) {
      Log.debug("stopSelf()");
      stopSelf();
    }
    return;
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    Log.debug("onServiceDisconnected():from the MarketBillingService");

    // Later requests queue until the next bind.
    sMarketService = null;

    Message msg = Message.obtain();
    msg.what = BillingMessage.GOOGLE_IAB_MARKET_BILLING_SERVICE_DISCONNECTED.ordinal();

    sendToClients(msg);

    return;
  }

  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) {
    Log.debug("onStartCommand()");

    if (intent != null) {
      final String action = intent.getAction();
      Log.debug("onStartCommand() action:" + action);
  
      if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
        String notificationId = intent.getStringExtra("notification_id");

        Log.debug("getPurchaseInformation():notificationId=" + notificationId + " sLastNotificationId=" + sLastNotificationId);

        // A repeat of the last id sends no request and clears the stored id.
        if (!notificationId.equals(sLastNotificationId)) {
          sLastNotificationId = notificationId;

          BillingRequest request = new GetPurchaseInformationRequest(getApplicationContext(), startId, new String[] {notificationId});
          boolean success = executeRequest(request);

          // Resetting on failure lets a redelivered notification be requested again.
          if (!success) {
            // Unexpected error...
            InAppBillingService.clearLastNotificationId();
          }
        } else {
          InAppBillingService.clearLastNotificationId();
        }
      } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
        Log.debug("mClient.size(): " + mClients.size());

        if (mClients.size() <= 0) {
          // No client is bound, so clear the old pending developer payload.
          pendingDeveloperPayload = "";
        }

        ChargeCoin chargeCoin = new ChargeCoin(getApplicationContext(), intent, mCallback, pendingDeveloperPayload);

        // Returns as soon as the worker thread starts; charge results reach clients later through
        // mCallback.
        ChargeResult resultCode = chargeCoin.doCharge();
        Log.debug("chargeCoin.doCharge():resultCode=" + resultCode);

        switch (resultCode) {
        case RESULT_OK:
          // Do nothing
          break;
        default:
          // An error occurs
          Message msg = Message.obtain();
          // Every failure, not only signature errors, is sent with this what; arg1 holds the
          // ChargeResult ordinal that tells them apart.
          msg.what = BillingMessage.GOOGLE_IAB_SIGNATURE_VERIFY_ERROR.ordinal();
          msg.arg1 = resultCode.ordinal();

          sendToClients(msg);
        }
      } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
        long requestId = intent.getLongExtra("request_id", -1);
        // A missing response code defaults to the RESULT_ERROR ordinal.
        int responseCode = intent.getIntExtra("response_code", BillingResponseCode.RESULT_ERROR.ordinal());

        Log.debug("checkResponseCode():requestId=" + requestId + " responseCode=" + responseCode);

        // Null when the request id was never registered; sendToClients then sends nothing.
        Message msg = RequestTracker.createResponseMessage(requestId, responseCode);
        if (msg != null) {
          // The pending developer payload is cleared only when both what and arg1 equal 1.
          if (1 == msg.what) {
            if (msg.arg1 == 1) {
              pendingDeveloperPayload = "";
            }
          }
        }

        sendToClients(msg);

        Log.debug("stopSelf()");
        stopSelf();
      } else {
        // Do nothing.
      }
    } else {
      Log.debug("onStartCommand() intent:null");
    }

    // 0 is START_STICKY_COMPATIBILITY.
    return 0;
  }

}
