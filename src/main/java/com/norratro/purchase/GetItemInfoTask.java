/*
 * Loads the data for the item info screen. In the background it fetches the item detail and stores
 * it on the activity, then fetches the coin balance. If either call fails, that response is
 * returned at once, so onPostExecute gets either the first failing response or the balance
 * response. On the UI thread it stores the balance and checks both values. It then either shows
 * the item info, or records an error code and shows an error dialog.
 */
package com.norratro.purchase;

import com.norratro.utils.android.BaseAsyncTask;
import com.norratro.utils.android.Log;
import com.norratro.webapi.ApiJsonResponse;
import com.norratro.webapi.ApiResultCode;
import com.norratro.webapi.CoinBalanceResponse;
import com.norratro.webapi.ItemDetailResponse;
import com.norratro.webapi.WebApiClient;

class GetItemInfoTask extends BaseAsyncTask {

	/** Controller component causing this AsyncTask */
	final ItemInfoActivity activity;
	
	private GetItemInfoTask(ItemInfoActivity activity) {
		this.activity = activity;
	}

	GetItemInfoTask(ItemInfoActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	protected Object doInBackground(Object[] params) {

		ApiJsonResponse result = null;
		
        // Get Item Detail
        result = WebApiClient.getItemDetail(
        			activity.getApplicationContext(),
        			PurchaseActivityBase.getItemId(),
        			activity.itemId);
		// Stopping here skips the balance call, and the returned response carries the failing
		// request type for the error code.
		if (ApiResultCode.RESULT_OK != result.getResultCode()) {
			return result;
		}

        ItemDetailResponse itemDetailResponse = (ItemDetailResponse)result.getResponse();
        // Written from the background thread and read later by onPostExecute in its emptiness
        // check.
        activity.itemDetail = itemDetailResponse.getItemDetail();

    	result = WebApiClient.getCoinBalance(
        			activity.getApplicationContext(),
        			PurchaseActivityBase.getItemId());
		
		return result;
	}

	@Override
	protected void onPostExecute(Object in) {
		final ApiJsonResponse result = (ApiJsonResponse)in;

		// A result that arrives after the activity has finished is dropped, so no dialog opens on
		// a closed screen.
		if (activity.isActivityFinished()) {
			return;
		}

		Log.d("GetItemInfoTask: result=" + result);
		switch (result.getResultCode()) {
		case RESULT_OK:
			CoinBalanceResponse coinBalanceResponse = (CoinBalanceResponse)result.getResponse();
			activity.coinBalance = coinBalanceResponse.getCoinBalance();
			// A RESULT_OK response can still lack data. A null detail or an empty balance is
			// recorded as JSON_ERROR_OTHERS under the balance request's type.
			if (activity.itemDetail == null || activity.coinBalance == null
					|| activity.coinBalance.length() == 0) {
				Log.d("GetItemInfoTask: Some JSON elements are empty. ");
				ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeWebApi(
						result.getRequestType(),
						ApiResultCode.JSON_ERROR_OTHERS));
				activity.showDialog(1206);
				break;
			}
			activity.showItemInfo();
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
			
		// Other codes, such as network or parameter errors, go to the activity's shared web API
		// error handling.
		default:
			activity.handleWebApiError(result.getRequestType(),
					result.getResultCode());
		}
	}
	
}
