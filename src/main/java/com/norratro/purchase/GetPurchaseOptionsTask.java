/*
 * Loads the coin purchase options for the charge screen. In the background it fetches the option
 * list, then calls the detail API once per option and appends each detail to coinItems in list
 * order. The first failing call ends the work and its response is returned; on success the last
 * response is returned. On the UI thread, an OK result with empty options or items is treated as a
 * JSON error; otherwise the options are shown. Failures record an error code and show a dialog.
 */
package com.norratro.purchase;

import java.util.ArrayList;

import com.norratro.utils.android.BaseAsyncTask;
import com.norratro.utils.android.Log;
import com.norratro.webapi.ApiJsonResponse;
import com.norratro.webapi.ApiResultCode;
import com.norratro.webapi.CoinOption;
import com.norratro.webapi.CoinOptionDetailResponse;
import com.norratro.webapi.CoinOptionsResponse;
import com.norratro.webapi.WebApiClient;

class GetPurchaseOptionsTask extends BaseAsyncTask {

	/** Controller component causing this AsyncTask */
	final ChargeCoinActivity activity;

	private GetPurchaseOptionsTask(ChargeCoinActivity activity) {
		this.activity = activity;
	}

	GetPurchaseOptionsTask(ChargeCoinActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		
        ApiJsonResponse result = null;
        // GetCoinOptions API Call
        result = WebApiClient.getCoinOptions(
        			activity.getApplicationContext(),
        			PurchaseActivityBase.getItemId());
		if (ApiResultCode.RESULT_OK != result.getResultCode()) {
			return result;
		}

		CoinOptionsResponse coinOptionsResponse = (CoinOptionsResponse)result.getResponse();
		activity.coinOptions = coinOptionsResponse.getOptions();
		
		// A fresh list is created on each run, so details from an earlier load are not kept.
		activity.coinItems = new ArrayList<>();
		for (CoinOption coinOption : (ArrayList<CoinOption>) activity.coinOptions) {
        	// GetCoinOptionDetail API Call
			result = WebApiClient.getCoinOptionDetail(
						activity.getApplicationContext(),
						PurchaseActivityBase.getItemId(),
						activity.itemId,
						coinOption.getOptionId());
			// If, say, the second of three options fails, its response is returned at once and
			// coinItems holds only the first detail.
			if (ApiResultCode.RESULT_OK != result.getResultCode()) {
				return result;
			}

	        CoinOptionDetailResponse coinItemResponse = (CoinOptionDetailResponse)result.getResponse();
	        activity.coinItems.add(coinItemResponse.getCoinOption());
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(Object in) {
		final ApiJsonResponse result = (ApiJsonResponse)in;
		
		if (activity.isActivityFinished()) {
			return;
		}
		
		if (result == null) {
			ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInternal(InternalErrorType.UNKNOWN_ERROR));
			activity.showDialog(1206);
		} else {

			Log.d("GetPurchaseOptionsTask: result=" + result);
			switch (result.getResultCode()) {
			case RESULT_OK:
				// Example: zero options means no detail calls are made. The result stays the OK
				// options response with an empty coinItems, so it is reported as JSON_ERROR_OTHERS
				// with dialog 1206.
				if (activity.coinOptions == null
						|| activity.coinOptions.isEmpty()
						|| activity.coinItems == null
						|| activity.coinItems.isEmpty()) {
					Log.d("GetPurchaseOptionsTask:Some element of JSON are empty.");
					ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeWebApi(
							result.getRequestType(),
							ApiResultCode.JSON_ERROR_OTHERS));
					activity.showDialog(1206);
					break;
				}
				activity.showPurchaseOptions();
				break;

			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
				ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeWebApiHttp(
						result.getRequestType(),
						result.getHttpResponseCode()));
				activity.showDialog(1000);
				break;
				
			case JSON_RESULT_ERROR:
				ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeWebApiJson(
						result.getRequestType(),
						result.getJsonErrorCode()));
				activity.showDialog(1206);
				break;
				
			default:
				activity.handleWebApiError(result.getRequestType(),
						result.getResultCode());
			}
		}
	}

}
