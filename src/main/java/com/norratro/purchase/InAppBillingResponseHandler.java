/*
 * Handles the messages posted to the in-app billing activity, dispatched on msg.what decoded as a
 * BillingMessage. Store responses carry a BillingResponseCode in arg1, and a positive arg2 marks
 * an action response. Web API failures carry their request type, result code and details in the
 * message Bundle. Success paths move the purchase forward: billing is supported, the purchase
 * intent is launched, or, once notifications are confirmed, the purchase is tracked and the
 * activity finishes with the payment id. Each failure stores an error code through
 * ErrorCode.setLastErrorCode before showing an error dialog.
 */
package com.norratro.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norratro.purchase.google.BillingMessage;
import com.norratro.purchase.google.BillingResponseCode;
import com.norratro.purchase.google.ChargeResult;
import com.norratro.utils.android.Log;
import com.norratro.utils.service.ServiceTracker;
import com.norratro.webapi.ApiRequestType;
import com.norratro.webapi.ApiResultCode;

	class InAppBillingResponseHandler extends Handler {
	
		/** Controller component causing this handler */
		final InAppBillingActivity activity;
		
		InAppBillingResponseHandler(InAppBillingActivity activity) {
			this.activity = activity;
		}
	
		@Override
		public void handleMessage(Message msg) {
			BillingMessage responseType = BillingMessage.fromCode(msg.what);
			Log.e("mResponseHandler responseType:" + responseType);
			
			switch (responseType) {
			case GOOGLE_IAB_CHECK_BILLING_SUPPORTED:
			case GOOGLE_IAB_REQUEST_PURCHASE:
			case GOOGLE_IAB_GET_PURCHASE_INFORMATION:
			case GOOGLE_IAB_CONFIRM_NOTIFICATIONS: {
				BillingResponseCode responseCode = BillingResponseCode.fromCode(msg.arg1);
				// Any arg2 above zero marks an action response; zero or a negative value does not.
				final boolean isActionResponseCode = 0 < msg.arg2 ? true : false;
				Log.e("mResponseHandler responseCode:" + responseCode + " isActionResponseCode:" + isActionResponseCode);
				
				// Response codes not listed here leave the switch without any action.
				switch (responseCode) {
				case RESULT_OK:
					// RESULT_OK on an action response does nothing; only the non-action response
					// advances the purchase.
					if (true == isActionResponseCode) {
						break;
					}
					// GOOGLE_IAB_GET_PURCHASE_INFORMATION with RESULT_OK matches none of these
					// branches and is ignored.
					if (BillingMessage.GOOGLE_IAB_CHECK_BILLING_SUPPORTED == responseType) {
						activity.onBillingSupported();
					} else if (BillingMessage.GOOGLE_IAB_REQUEST_PURCHASE == responseType) {
						PendingIntent pendingIntent
								= msg.getData().getParcelable("PURCHASE_INTENT");
						activity.startPurchaseIntent(pendingIntent);
					} else if (BillingMessage.GOOGLE_IAB_CONFIRM_NOTIFICATIONS == responseType) {
						// A -1 from parseCoinValue is tracked as 0 coins.
						int coinQuantity = CoinNotifier.parseCoinValue(activity.coinValue);
						Log.d("handleMessage() coinQuantity:" + coinQuantity);
						if (-1 == coinQuantity) {
							coinQuantity = 0;
						}
						ServiceTracker.track("InAppBilling",
								coinQuantity,
								InAppBillingActivity.getPaymentId());

						// Tracking of Item Info.
						if (!activity.itemInfoLoaded) {
							// Item tracking runs only when itemInfoLoaded is false. It uses the
							// item's category, id, coin value and quantity with the same payment
							// id.
							int itemCoinQuantity = CoinNotifier.parseCoinValue(activity.itemCoinValue);
							Log.d("handleMessage() itemCoinQuantity:" + itemCoinQuantity);
							if (-1 == itemCoinQuantity) {
								itemCoinQuantity = 0;
							}
							ServiceTracker.track(ItemInfoActivity.getItemCategory(activity.itemId),
									activity.itemId,
									itemCoinQuantity,
									activity.itemQuantity,
									InAppBillingActivity.getPaymentId());
						}

						// The coin balance from the message Bundle is returned in the result
						// Intent, and the coin display is updated before the activity finishes.
						String coinBalance = msg.getData().getString("coinBalance");
						Intent intent = new Intent();
						intent.putExtra("coinBalance", coinBalance);
						activity.updateCoinDisplay();
						activity.finishWithPayment(intent, InAppBillingActivity.getPaymentId());
					}
					break;
					
				case RESULT_USER_CANCELED:
					// Cancellation is not treated as an error: billing is released and no error
					// code is stored.
					InAppBillingActivity.releaseBilling();
					activity.finishWithResult(Activity.RESULT_CANCELED);
					break;

				case RESULT_SERVICE_UNAVAILABLE:
					ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBilling(responseType, responseCode));
					activity.showErrorDialog(1001);
					break;
					
				case RESULT_BILLING_UNAVAILABLE:
				case RESULT_ITEM_UNAVAILABLE:
					ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBilling(responseType, responseCode));
					activity.showErrorDialog(1206);
					break;

				// Falls through to RESULT_ERROR after logging, so both store the same kind of
				// error code and show dialog 1206.
				case RESULT_DEVELOPER_ERROR:
					Log.d("responseCode=RESULT_DEVELOPER_ERROR");
				case RESULT_ERROR:
					ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBilling(responseType, responseCode));
					activity.showErrorDialog(1206);
					break;
				}
				
				break;
			}
				
			case GOOGLE_IAB_SIGNATURE_VERIFY_ERROR: {
				ChargeResult resultCode = ChargeResult.fromCode(msg.arg1);
				Log.e("mResponseHandler resultCode:" + resultCode);
				
				ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBillingVerify(resultCode));
				activity.showErrorDialog(1206);
				break;
			}

			case GOOGLE_IAB_REMOTE_EXCEPTION:
				// These message types have no response code, so null is passed in its place.
				ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBilling(responseType, null));
				activity.showErrorDialog(1206);
				break;
				
			case GOOGLE_IAB_MARKET_BILLING_SERVICE_DISCONNECTED:
				ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBilling(responseType, null));
				activity.showErrorDialog(1206);
				break;
				
			// The request type and result code are read from the Bundle as ints and decoded. The
			// HTTP status or JSON error code is read only by the cases that need it.
			case GGEE_WEB_API_ERROR: {
				final Bundle returnBundle = msg.getData();
				
				final ApiRequestType webApiRequestType
								= ApiRequestType.fromCode(returnBundle.getInt("webApiRequestType"));
				final ApiResultCode webApiResultCode
								= ApiResultCode.fromCode(returnBundle.getInt("webApiImplResultCode"));
				Log.e("mResponseHandler webApiRequestType:" + webApiRequestType + " webApiResultCode:" + webApiResultCode);
				
				// Same dialog mapping as GetPaymentIdTask: HTTP failures 1000, no network 1001,
				// JSON result errors 1206, everything else 1006. RESULT_OK does nothing.
				switch (webApiResultCode) {
				case RESULT_OK:
					break;
				
				case PARAMETER_ERROR:
				case ACCESS_TOKEN_ERROR:
				case XML_PARSE_ERROR:
				case JSON_ERROR_OTHERS:
					ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBillingWebApi(
							webApiRequestType,
							webApiResultCode));
					activity.showErrorDialog(1006);
					break;
					
				case HTTP_CLIENT_ERROR:
				case HTTP_SERVER_ERROR:
				case HTTP_OTHER_RESPONSE_CODE:
					// Bundle.getInt returns 0 if the key is missing.
					int httpResponseCode = returnBundle.getInt("webApiImplResultHttpResponseCode");
					Log.e("mResponseHandler httpResponseCode:" + httpResponseCode);

					ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBillingWebApiHttp(
							webApiRequestType,
							httpResponseCode));
					activity.showErrorDialog(1000);
					break;
					
				case JSON_RESULT_ERROR:
					String jsonError = returnBundle.getString("webApiImplResultJsonErrorCode");
					Log.e("mResponseHandler jsonError:" + jsonError);

					ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBillingWebApiJson(webApiRequestType, jsonError));
					activity.showErrorDialog(1206);
					break;
					
				case NETWORK_NOT_CONNECTED:
					ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBillingWebApi(
							webApiRequestType,
							webApiResultCode));
					activity.showErrorDialog(1001);
					break;
					
				default:
					ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBillingWebApi(
							webApiRequestType,
							webApiResultCode));
					activity.showErrorDialog(1006);
					break;
				}
				
				break;
			}
				
			}
			
		}
	
	}
