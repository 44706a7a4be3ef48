/*
 * Obtains a payment id before in-app billing starts. In the background it clears the saved payment
 * id and requests a new one. Only on RESULT_OK does it save the id and initialise billing. On the
 * UI thread, RESULT_OK starts billing. Every other outcome records an error code built from the
 * request type and shows an error dialog chosen by the result code.
 */
package com.norratro.purchase;

import com.norratro.utils.android.BaseAsyncTask;
import com.norratro.utils.android.Log;
import com.norratro.webapi.ApiJsonResponse;
import com.norratro.webapi.ApiResultCode;
import com.norratro.webapi.RequestPaymentIdResponse;
import com.norratro.webapi.WebApiClient;

class GetPaymentIdTask extends BaseAsyncTask {
	
	/** Controller component causing this AsyncTask */
	final InAppBillingActivity activity;
	
	private GetPaymentIdTask(InAppBillingActivity activity) {
		this.activity = activity;
	}

	GetPaymentIdTask(InAppBillingActivity activity, byte ignored) {
		this(activity);
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		// Cleared first, so a failed request leaves an empty id rather than one from an earlier
		// purchase.
		activity.savePaymentId("");

		// RequestPaymentId CMD Call
        ApiJsonResponse result = null;
        result = WebApiClient.requestPaymentId(
                    activity.getApplicationContext(),
                    PurchaseActivityBase.getItemId(),
                    activity.itemId);
		if (ApiResultCode.RESULT_OK == result.getResultCode()) {
	        RequestPaymentIdResponse requestPaymentIdResponse = (RequestPaymentIdResponse)result.getResponse();
	        String paymentId = requestPaymentIdResponse.getPaymentId();
	        activity.savePaymentId(paymentId);
	        // Billing is initialised only after a payment id is saved, and before onPostExecute
	        // calls startBilling.
	        InAppBillingActivity.initBilling();
		}
        return result;
	}

	@Override
	protected void onPostExecute(Object in) {
		final ApiJsonResponse result = (ApiJsonResponse)in;

		if (activity.isActivityFinished()) {
			return;
		}
		
		// A null result is recorded as an unknown internal error and shown with dialog 1006.
		if (result == null) {
			ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInternal(InternalErrorType.UNKNOWN_ERROR));
			activity.showErrorDialog(1006);
		} else {
			final ApiResultCode resultCode = result.getResultCode();
			Log.e("GetPaymentIdTask webApiImplResultCode:" + resultCode);
			
			// Dialog ids by outcome: HTTP failures show 1000 and a missing network shows 1001.
			// JSON result errors show 1206. Parameter, token, parse and all remaining codes show
			// 1006.
			switch (resultCode) {
			case RESULT_OK:
				activity.startBilling();
				break;
				
			case PARAMETER_ERROR:
			case ACCESS_TOKEN_ERROR:
			case XML_PARSE_ERROR:
			case JSON_ERROR_OTHERS:
				ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBillingWebApi(
						result.getRequestType(),
						resultCode));
				activity.showErrorDialog(1006);
				break;
				
			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
				ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBillingWebApiHttp(
						result.getRequestType(),
						result.getHttpResponseCode()));
				activity.showErrorDialog(1000);
				break;
				
			case JSON_RESULT_ERROR:
				ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeWebApiJson(result.getRequestType(), result.getJsonErrorCode()));
				activity.showErrorDialog(1206);
				break;
				
			case NETWORK_NOT_CONNECTED:
				ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBillingWebApi(
						result.getRequestType(),
						resultCode));
				activity.showErrorDialog(1001);
				break;
				
			default:
				ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBillingWebApi(
						result.getRequestType(),
						resultCode));
				activity.showErrorDialog(1006);
				break;
			}
		}
	}

}
