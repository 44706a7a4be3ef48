/*
 * Completes a web purchase after the purchase page. It shows a wait indicator, then in the
 * background requests a payment id, saves it, initialises billing, posts the purchase, tracks the
 * item and fetches the new coin balance. Each API failure returns its response at once, and a
 * finished activity stops the chain with null. The payment id and balance are kept in fields so
 * that onPostExecute can track the coin purchase and finish with an Intent carrying the balance.
 * On failure it instead records a settlement error code and shows a dialog.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.view.View;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.utils.android.BaseAsyncTask;
import com.norratro.utils.android.Log;
import com.norratro.utils.service.ServiceTracker;
import com.norratro.webapi.ApiJsonResponse;
import com.norratro.webapi.ApiResultCode;
import com.norratro.webapi.CoinBalanceResponse;
import com.norratro.webapi.RequestPaymentIdResponse;
import com.norratro.webapi.WebApiClient;

import org.json.JSONException;

class PurchasePostProcessTask extends BaseAsyncTask {
	
	/** Controller component causing this AsyncTask */
	final WebPurchaseActivity activity;
	
	/** Payment Id issued in PostPurchase API */
	String paymentId;

	/** Coin Balance after purchasing */
	String coinBalance;
	
	private PurchasePostProcessTask(WebPurchaseActivity activity) {
		this.activity = activity;
	}

	PurchasePostProcessTask(WebPurchaseActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		ApiJsonResponse result = null;
		
		// RequestPaymentId API Call
		result = WebApiClient.requestPaymentId(
						activity.getApplicationContext(),
						PurchaseActivityBase.getItemId(),
						activity.itemId);
		if (ApiResultCode.RESULT_OK != result.getResultCode()) {
			return result;
		}
		
		// Checked after the first call, so a closed screen neither saves a payment id nor posts a
		// purchase.
		if (activity.isActivityFinished()) {
			return null;
		}
		
		RequestPaymentIdResponse requestPaymentIdResponse = (RequestPaymentIdResponse)result.getResponse();
		paymentId = requestPaymentIdResponse.getPaymentId();
		// Saved before postPurchase, so the id is kept even if the purchase post then fails.
		activity.savePaymentId(paymentId);
		
		WebPurchaseActivity.initBilling();
		
		// PostPurchase API Call
		result = WebApiClient.postPurchase(
					activity.getApplicationContext(),
					PurchaseActivityBase.getItemId(),
					activity.itemId,
					paymentId);
		if (ApiResultCode.RESULT_OK != result.getResultCode()) {
			return result;
		}
		
		// Item tracking runs here, on the background thread, and only after postPurchase has
		// succeeded. A -1 coin value is tracked as 0.
		int coinQuantity = CoinNotifier.parseCoinValue(activity.itemCoinValue);
		
		Log.d("coinQuantity() itemCoinQuantity:" + coinQuantity);

		if (-1 == coinQuantity) {
			coinQuantity = 0;
		}
		ServiceTracker.track(ItemInfoActivity.getItemCategory(activity.itemId),
				activity.itemId,
				coinQuantity,
				activity.itemName,
				paymentId);

		// Stopping here skips the balance call even though the purchase has already been posted.
		if (activity.isActivityFinished()) {
			return null;
		}
		
		// GetCoinBalance API Call
		result = WebApiClient.getCoinBalance(
					activity.getApplicationContext(),
					PurchaseActivityBase.getItemId());
		if (ApiResultCode.RESULT_OK != result.getResultCode()) {
			return result;
		}
		
		CoinBalanceResponse intializeCoinBalanceResponse = (CoinBalanceResponse)result.getResponse();
		coinBalance = intializeCoinBalanceResponse.getCoinBalance();
		
		// The balance response is returned, so RESULT_OK in onPostExecute means all three calls
		// succeeded.
		return result;
	}

	@Override
	protected void onPostExecute(Object in) {
		final ApiJsonResponse result = (ApiJsonResponse)in;

		if (activity.isActivityFinished()) {
			return;
		}
		
		// A null result comes from a finished-activity check and is shown as an unknown internal
		// error.
		if (result == null) {
			ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInternal(InternalErrorType.UNKNOWN_ERROR));
			activity.showDialog(1206);
		} else {

			Log.e("PurchasePostProcessTask onPostExecute() result.getResultCode():" + result.getResultCode());
			switch (result.getResultCode()) {
			case RESULT_OK:
				// This tracking uses coinValue, while the background step used itemCoinValue; a -1
				// again becomes 0.
				int coinQuantity = CoinNotifier.parseCoinValue(activity.coinValue);
				Log.d("PurchasePostProcessTask onPostExecute() coinQuantity:" + coinQuantity);
				if (-1 == coinQuantity) {
					coinQuantity = 0;
				}
				ServiceTracker.track("WebPurchase",
						coinQuantity,
						paymentId);
				Intent intent = new Intent();
				intent.putExtra("coinBalance", coinBalance);
				// Finish results with PaymentId;
				activity.finishWithPayment(intent, paymentId);
				break;
				
			// Errors in this task use settlement error codes. Parameter, token and other JSON
			// errors all map to one generic code.
			case PARAMETER_ERROR:
			case ACCESS_TOKEN_ERROR:
			case JSON_ERROR_OTHERS:
				ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeSettlement(SettlementErrorType.GGEE_WEB_API_OTHER_ERROR));
				activity.showDialog(1006);
				break;
			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
				ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeSettlementWebApiHttp(
						result.getRequestType(),
						result.getHttpResponseCode()));
				activity.showDialog(1000);
				break;
			case JSON_RESULT_ERROR:
				// If getErrorCode throws JSONException, the generic web API error code is stored
				// instead. Dialog 1206 is shown either way.
				try {
					ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeSettlementWebApiJson(
							result.getRequestType(),
							result.getResponse().getErrorCode()));
				} catch (JSONException e) {
					ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeSettlement(SettlementErrorType.GGEE_WEB_API_OTHER_ERROR));
					activity.showDialog(1206);
					break;
				}
				activity.showDialog(1206);
				break;
			case NETWORK_NOT_CONNECTED:
				ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeSettlement(SettlementErrorType.NETWORK_CONNECTION));
				activity.showDialog(1001);
				break;
			default:
				ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeSettlement(SettlementErrorType.UNKNOWN_ERROR));
				activity.showDialog(1006);
				break;
			}
		}

	}

	/**
	 * Runs on the UI thread before doInBackground, so the indicator is already showing before the
	 * first API call.
	 */
	@Override
	protected void onPreExecute() {
		// Show a wait indicator
		activity.findViewById(R.id.loadingIndicator).setVisibility(View.VISIBLE);
		activity.contentView.setVisibility(View.GONE);
	}
	
}
