/*
 * Handles one PURCHASE_STATE_CHANGED intent. doCharge reads the signed JSON and its signature from
 * the intent extras, verifies them, and parses the orders newest first into purchases. It then
 * starts a PurchaseWorker that calls runGgeeWebApi for each purchased order. runGgeeWebApi splits
 * the order's developer payload into fields, chooses a WebApiClient charge call from them, and
 * reports success through notifyResult or failure through the listener. The paymentId given at
 * construction, compared with the payload's payment id, decides whether an order belongs to the
 * billing flow in progress.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.content.Intent;

import com.norratro.core.ServerConfig;
import com.norratro.purchase.CoinNotifier;
import com.norratro.utils.android.Log;
import com.norratro.utils.service.StorageUtil;
import com.norratro.webapi.ApiGetAccountResponse;
import com.norratro.webapi.ApiJsonResponse;
import com.norratro.webapi.ApiResultCode;
import com.norratro.webapi.WebApiClient;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChargeCoin {

  /**
   * Receives success, skip and error outcomes; PurchaseWorker also calls it directly for orders
   * that are not purchased.
   */
  final PurchaseListener listener;
  /**
   * Holds the most recently parsed signed data; both parseNonce and parseOrders overwrite it.
   */
  private JSONObject signedJson;
  private final Context context;
  /**
   * Nonce read in doCharge and removed from BillingSecurity only after the orders parse and the
   * worker has started.
   */
  private long nonce;
  private final Intent intent;

  /**
   * Information about Purchases made within application (Application Items)
   */
  ArrayList purchases;

  /**
   * Payment id of the purchase the service is waiting for; empty when the service had no bound
   * client.
   */
  private final String paymentId;

  /**
   * Constructor of the class. 
   */
  public ChargeCoin(final Context context, final Intent intent, final PurchaseListener callback, final String pendingDeveloperPayload) {
    this.context = context;
    this.intent = intent;
    listener = callback;
    paymentId = pendingDeveloperPayload;
  }

  /**
   * Returns the nonce parsed from the signed data, or -1 if it cannot be read.
   */
  private long parseNonce(String signedData) {
    long nonce = -1;

    try {
      // Also stores the parsed object in signedJson, which parseOrders replaces with a fresh
      // parse.
      signedJson = new JSONObject(signedData);

      nonce = signedJson.optLong("nonce", -1);
    } catch (JSONException e) {
      // Do nothing
    }

    return nonce;
  }

  private void notifyResult(String notificationId, String itemCode, String coinBalance, boolean isCurrentBilling, PurchaseState purchaseState, long arg) {
    // Send notification to Android 
    final int notificationIdForCoin = (int) arg;
    CoinNotifier.showNotificationCoinChargeSuccess(context, notificationIdForCoin);

    // With BillingCallback as the listener, this goes on to confirm the notification with the
    // market service.
    listener.onOkResponseReceived(notificationId, itemCode, coinBalance, isCurrentBilling, purchaseState);
  }

  /**
   * Parse JSON object from Google Play and store the orders into {@link #purchases}.
   */
  private boolean parseOrders(String signedData) {
    try {
      signedJson = new JSONObject(signedData);
      // A missing orders array throws, which makes the method return false.
      JSONArray jOrdersRaw = signedJson.getJSONArray("orders");
      int num = jOrdersRaw.length();

      if (num < 0) {
        return false;
      }

      // Replaced on each call; an empty orders array leaves an empty list and still returns true.
      purchases = new ArrayList();

      for (int i = 0; i < num; ++i) {
        JSONObject jorder = jOrdersRaw.getJSONObject(i);

        String notificationId = jorder.getString("notificationId");
        String orderId = jorder.getString("orderId");
        String packageName = jorder.getString("packageName");
        String productId = jorder.getString("productId");
        // Only developerPayload is optional, defaulting to an empty string; a missing required
        // field throws and fails the whole parse.
        String developerPayload = jorder.optString("developerPayload", "");
        long purchaseTime = jorder.getLong("purchaseTime");
        PurchaseState purchaseState = PurchaseState.fromInt(jorder.getInt("purchaseState"));

        Purchase order = new Purchase(notificationId, orderId, packageName, productId, developerPayload, purchaseTime, purchaseState);

        // Store the parsed json object into PurchaseInformation
        purchases.add(order);
      }

      // Sorts newest first, so the worker handles the latest purchase before older ones.
      if (1 < purchases.size()) {
        Collections.sort(purchases, new PurchaseTimeComparator());
      }
    } catch (Exception e) {
      // Any exception rejects the whole batch, although purchases may already hold the orders
      // parsed before the failure.
      return false;
    }

    return true;
  }

  public final ChargeResult doCharge() {
    String signedData = intent.getStringExtra("inapp_signed_data");

    ChargeResult result;

    // Checks run in this order: signed data present, signature present, signature valid, orders
    // parsable; the first failure decides the ChargeResult.
    if ((signedData == null) || (signedData.length() == 0)) {
      Log.error("signedData is empty.");
      result = ChargeResult.JSON_EMPTY_ERROR;
    } else {
      Log.debug("signedData=" + signedData);

      String signature = intent.getStringExtra("inapp_signature");

      if ((signature == null) || (signature.length() == 0)) {
        Log.error("signature is empty.");
        result = ChargeResult.SIGNATURE_EMPTY_ERROR;
      } else {
        Log.debug("signature=" + signature);

        // The nonce is parsed before verification so it can be logged, but it is removed only on
        // the success path.
        nonce = parseNonce(signedData);

        Log.debug("doCharge() mNonce:" + nonce);

        if (!BillingSecurity.verify(signedData, signature)) {
          Log.error("Signature verification failed.");

          result = ChargeResult.SIGNATURE_VERIFY_ERROR;
        } else {
          if (!parseOrders(signedData)) {
            Log.error("JSON parse error.");

            result = ChargeResult.JSON_PARSE_ERROR;
          } else {
            // Web calls run on a separate thread, so doCharge returns RESULT_OK before any order
            // is charged.
            PurchaseWorker worker = new PurchaseWorker(this, signedData, signature);

            worker.start();

            BillingSecurity.removeNonce(nonce);

            result = ChargeResult.RESULT_OK;
          }
        }
      }
    }

    return result;
  }

  /**
   * Runs on the worker thread once per purchased order. Any exception, such as a product id
   * shorter than six characters or one that is not numeric after them, ends in
   * onErrorResponseReceived with OTHER_ERROR.
   */
  protected final void runGgeeWebApi(final String signedData, final String signature, final Purchase order) {
    Log.debug("runGgeeWebApi()");

    boolean isCurrentBilling = false;
    ApiJsonResponse result = new ApiJsonResponse();
    // Starts as OTHER_ERROR, so the error report at the end carries a definite code even if no web
    // call replaces this object.
    result.setResultCode(ApiResultCode.OTHER_ERROR);
    try {
      // Retrieve DeveloperPayload data
      DeveloperPayload developerPayload = new DeveloperPayload(order.getDeveloperPayload());
      // Limit -1 keeps trailing empty fields, so "a,b,," yields four fields. Positions 0 to 6 fill
      // the payload's fields in order, and any extra fields are ignored.
      String[] fields = developerPayload.rawData.split(",", -1);
      for (int i = 0; i < fields.length; i++) {
        switch (i) {
        case 0:
          developerPayload.accessToken = fields[0];
          break;
        case 1:
          developerPayload.itemCode = fields[1];
          break;
        case 2:
          developerPayload.settlementType = fields[2];
          break;
        case 3:
          developerPayload.paymentId = fields[3];
          break;
        case 4:
          developerPayload.appId = fields[4];
          break;
        case 5:
          developerPayload.isSocialGame = fields[5];
          break;
        case 6:
          developerPayload.isChargeCoinOnly = fields[6];
          break;
        default:
          break;
        }
      }
      String accessToken = developerPayload.accessToken;
      String itemCode = developerPayload.itemCode;
      String settlementType= developerPayload.settlementType;
      String paymentId = developerPayload.paymentId;
      String appId = developerPayload.appId;
      String isSocialGame = developerPayload.isSocialGame;
      String isChargeCoinOnly = developerPayload.isChargeCoinOnly;
      Log.debug("DeveloperPayload extractData() itemCode:" + itemCode + " settlementType:" + settlementType + " paymentId:" + paymentId + " appId:" + appId + " isSocialGame:" + isSocialGame + " isChargeCoinOnly:" + isChargeCoinOnly);

      // Retrieve the order ID
      int orderId = Integer.parseInt(order.getProductId().substring(6));
      // orderId above is the number after the product id's first six characters; for example,
      // "abcdef120" gives 120. The store's order id is passed on as the payment id for the web
      // API.
      String googlePlayPaymentId = order.getOrderId();
      // Boolean.parseBoolean is true only for "true", ignoring case, so any other value or null
      // counts as false.
      boolean isCoinChargeOnly = Boolean.parseBoolean(isChargeCoinOnly);
      Log.debug("isCoinChargeOnly:" + isCoinChargeOnly);
      Log.debug("paymentId in the current purchase: " + this.paymentId);
      Log.debug("paymentId in the Json: " + paymentId);
      // A match with the payment id the service is waiting for marks this order as part of the
      // current billing flow.
      isCurrentBilling = paymentId.equals(this.paymentId);
      Log.debug("isCurrentBilling=" + isCurrentBilling);

      // Character coin charging saves the response under a path built from ServerConfig.getUrl(2)
      // plus "game/".
      if (Boolean.parseBoolean(isSocialGame)) { 
        // Character Coin Charge
        StorageUtil.prepare(context);   
        String savePath2 = ServerConfig.getInstance().getUrl(2) + "game/";
        String savePath = StorageUtil.resolveSavePath(context, savePath2, true, true);
        result = WebApiClient.chargeCharacterCoin(context, appId, orderId, settlementType, googlePlayPaymentId, signedData, signature, savePath);
        // On failure, control falls through to the error report below with the web call's result.
        if (ApiResultCode.RESULT_OK == result.getResultCode()) {
          Log.debug("WebApiImplResultCode.RESULT_OK == result.getResultCode()");

          // Show the system notification of Coin Charge success.
          // Notify the result to developer application.
          notifyResult(order.getNotificationId(), "", "", isCurrentBilling, order.getPurchaseState(), order.getPurchaseTime());
          return;
        }
      } else { 
        // Non-social game
        if (isCurrentBilling) {
          // The coin balance is looked up only for the current flow, and only when an item was
          // bought along with the coins.
          String coinBalance = "";

          // Social Gaming Coin Charge or Social Gaming Coin Charge + Item Purchase
          if (isCoinChargeOnly) {
            // The final argument is false for the current flow and true in the branch for earlier
            // flows.
            result = WebApiClient.chargeCoin(context, accessToken, orderId, settlementType, googlePlayPaymentId, signedData, signature, false);
          } else {
            result = WebApiClient.chargeCoinAndPurchaseItem(context, accessToken, itemCode, orderId, paymentId, settlementType, googlePlayPaymentId, signedData, signature, false);
          }

          if (ApiResultCode.RESULT_OK == result.getResultCode()) {
            if (!isCoinChargeOnly) {
              // Get Account Information to get coin balance
              result = WebApiClient.getAccount(context, accessToken);

              // If the account lookup fails, the coin balance stays empty but success is still
              // reported.
              if (ApiResultCode.RESULT_OK == result.getResultCode()) {
                ApiGetAccountResponse accountInfo = (ApiGetAccountResponse) result.getResponse();
                coinBalance = accountInfo.getCoinBalance();
              }
            }
            // Show the system notification of Coin Charge success.
            // Notify the result to developer application.
            notifyResult(order.getNotificationId(), itemCode, coinBalance, isCurrentBilling, order.getPurchaseState(), order.getPurchaseTime());
            return;
          }
        } else {
          // Orders from earlier flows report no coin balance.
          if (isCoinChargeOnly) {
            result = WebApiClient.chargeCoin(context, accessToken, orderId, settlementType, googlePlayPaymentId, signedData, signature, true);
          } else {
            result = WebApiClient.chargeCoinAndPurchaseItem(context, accessToken, itemCode, orderId, paymentId, settlementType, googlePlayPaymentId, signedData, signature, true);
          }

          if (ApiResultCode.RESULT_OK == result.getResultCode()) {
            // Show the system notification of Coin Charge success.
            // Notify the result to developer application.
            notifyResult(order.getNotificationId(), itemCode, "", isCurrentBilling, order.getPurchaseState(), order.getPurchaseTime());
          }
          // Returns on failure as well, so a failed charge for an earlier flow is never passed to
          // the listener.
          return;
        }
      }
    } catch (Exception e) {
      // Keeps whichever result object was last assigned but overwrites its code.
      result.setResultCode(ApiResultCode.OTHER_ERROR);
    }

    if (result != null) {
      listener.onErrorResponseReceived(result, isCurrentBilling);
    }
  }

}
