/*
 * Every public method is a thin wrapper that names a request type, an API path, a reply class and
 * alternating field names and values, then hands them to call. call checks the arguments, the
 * network and the URL before sending anything. It then POSTs the fields, collects the body, and
 * maps the HTTP status and the JSON result onto an ApiResultCode. Several methods are aliases that
 * only reorder their arguments for another one. The base URL comes from the GameSession singleton,
 * so it must be set before the first call.
 */
package com.norratro.webapi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norratro.core.GameSession;
import com.norratro.utils.android.Log;
import com.norratro.utils.service.HttpClient;
import com.norratro.utils.service.ServiceUtil;

/**
 * The platform's web API. Each call POSTs its form fields to the API base URL of the settings and
 * reads the JSON reply into its response class. A missing access token gives ACCESS_TOKEN_ERROR,
 * another missing argument PARAMETER_ERROR, no network NETWORK_NOT_CONNECTED, a 4xx, 5xx or other
 * status the HTTP codes, a reply that is not JSON JSON_ERROR_OTHERS and a reply whose result is
 * not "ok" JSON_RESULT_ERROR.
 */
public class WebApiClient {

	/**
	 * A null userId or password stops with PARAMETER_ERROR before any request is made, and the
	 * reply is read as a LoginResponse.
	 */
	public static ApiJsonResponse login(Context context, String userId, String password) {
		return call(context, ApiRequestType.USER_LOGIN, "api/user.login", LoginResponse::new, "userId", userId,
				"password", password);
	}

	public static ApiJsonResponse getItemList(Context context, String accessToken) {
		// This is read with the plain JsonResponse, so callers get only the result code and the
		// raw body.
		return call(context, ApiRequestType.ITEM_GET_LSIT, "api/item.getList", JsonResponse::new, "accessToken",
				accessToken);
	}

	public static ApiJsonResponse getItemDetail(Context context, String accessToken, String itemCode) {
		return call(context, ApiRequestType.ITEM_GET_INFO, "api/item.getInfo", ItemDetailResponse::new,
				"accessToken", accessToken, "itemCode", itemCode);
	}

	/**
	 * Alias of getItemDetail, with the same argument order.
	 */
	public static ApiJsonResponse getItemInfo(Context context, String accessToken, String itemCode) {
		return getItemDetail(context, accessToken, itemCode);
	}

	public static ApiJsonResponse getCoinBalance(Context context, String accessToken) {
		return call(context, ApiRequestType.USER_GET_COIN_BALANCE, "api/user.getCoinBalance",
				CoinBalanceResponse::new, "accessToken", accessToken);
	}

	/**
	 * Alias of getCoinBalance.
	 */
	public static ApiJsonResponse getUserCoinBalance(Context context, String accessToken) {
		return getCoinBalance(context, accessToken);
	}

	/**
	 * Same endpoint and request type as getCoinBalance, with the reply read as
	 * ApiGetAccountResponse instead.
	 */
	public static ApiJsonResponse getAccount(Context context, String accessToken) {
		return call(context, ApiRequestType.USER_GET_COIN_BALANCE, "api/user.getCoinBalance",
				ApiGetAccountResponse::new, "accessToken", accessToken);
	}

	public static ApiJsonResponse getCoinOptions(Context context, String accessToken) {
		return call(context, ApiRequestType.PURCHASE_GET_OPTIONS, "api/purchase.getOptions",
				CoinOptionsResponse::new, "accessToken", accessToken);
	}

	/**
	 * Alias of getCoinOptions.
	 */
	public static ApiJsonResponse getPurchaseOption(Context context, String accessToken) {
		return getCoinOptions(context, accessToken);
	}

	public static ApiJsonResponse getCoinOptionDetail(Context context, String accessToken, String itemCode,
			String optionId) {
		// itemCode and optionId are both sent, each as its own field.
		return call(context, ApiRequestType.COIN_GET_LIST, "api/coin.getList", CoinOptionDetailResponse::new,
				"accessToken", accessToken, "itemCode", itemCode, "optionId", optionId);
	}

	public static ApiJsonResponse getCoinList(Context context, String accessToken, String coinOption,
			String itemCode) {
		// The argument order differs: getCoinList(c, t, "8", "i1") sends itemCode "i1" and
		// optionId "8".
		return getCoinOptionDetail(context, accessToken, itemCode, coinOption);
	}

	public static ApiJsonResponse startItemPurchase(Context context, String accessToken, String itemCode) {
		// The reply is read as CoinStatusResponse, whose coinStatus says whether coins must be
		// charged before the item can be bought.
		return call(context, ApiRequestType.PURCHASE_COIN_PURCHASE_START, "api/purchase.itemStart",
				CoinStatusResponse::new, "accessToken", accessToken, "itemCode", itemCode);
	}

	/** A payment id for buying itemCode (an item code, or a coin option's id). */
	public static ApiJsonResponse requestPaymentId(Context context, String accessToken, String itemCode) {
		return call(context, ApiRequestType.ITEM_GET_PAYMENT_ID, "api/purchase.getPaymentId",
				RequestPaymentIdResponse::new, "accessToken", accessToken, "itemCode", itemCode);
	}

	public static ApiJsonResponse getPaymentId(Context context, String accessToken, String coinOption) {
		// coinOption is sent in the itemCode field.
		return requestPaymentId(context, accessToken, coinOption);
	}

	/** Completes the purchase of itemCode paid under paymentId. */
	public static ApiJsonResponse postPurchase(Context context, String accessToken, String itemCode,
			String paymentId) {
		// The reply is read only for its result, so a reply whose result is not "ok" gives
		// JSON_RESULT_ERROR.
		return call(context, ApiRequestType.PURCHASE_ITEM_PURCHASE_COMPLETE, "api/purchase.itemComplete",
				JsonResponse::new, "accessToken", accessToken, "itemCode", itemCode, "paymentId", paymentId);
	}

	/** Completes the coin purchase orderId. */
	public static ApiJsonResponse purchaseWithResult(Context context, String orderId, String accessToken,
			String coinOption) {
		// A null coinOption stops with PARAMETER_ERROR here, whereas purchaseWithOutput sends ""
		// instead.
		return call(context, ApiRequestType.PURCHASE_COIN_PURCHASE_COMPLETE, "api/purchase.complete",
				JsonResponse::new, "accessToken", accessToken, "orderId", orderId, "coinOption", coinOption);
	}

	/** The same completion, answered as a page (html) or as JSON; getBody() holds the answer. */
	public static ApiJsonResponse purchaseWithOutput(Context context, String orderId, String accessToken,
			String coinOption, boolean html) {
		// With html set, reader is null, so call skips JSON parsing and any 200 reply counts as
		// RESULT_OK with the page kept in the body. Without html, the body must be JSON whose
		// result is "ok".
		return call(context, ApiRequestType.PURCHASE_COIN_PURCHASE_COMPLETE, "api/purchase.complete",
				html ? null : JsonResponse::new, "accessToken", accessToken, "orderId", orderId, "coinOption",
				coinOption == null ? "" : coinOption, "output", html ? "html" : "json");
	}

	/** Charges a social game's character coins for a store order, keeping the reply under savePath. */
	public static ApiJsonResponse chargeCharacterCoin(Context context, String appId, int coinId,
			String settlementType, String storeOrderId, String signedData, String signature, String savePath) {
		// appId fills the accessToken field, so an empty appId gives ACCESS_TOKEN_ERROR, and
		// coinId is sent as text, e.g. 3 as "3".
		ApiJsonResponse result = call(context, ApiRequestType.PURCHASE_COIN_PURCHASE_COMPLETE,
				"api/coin.chargeCharacter", CoinBalanceResponse::new, "accessToken", appId, "coinId",
				String.valueOf(coinId), "settlementType", settlementType, "orderId", storeOrderId, "signedData",
				signedData, "signature", signature);
		// The body is saved only on RESULT_OK, as savePath/charge_<coinId>.json, e.g.
		// charge_3.json. savePath must already exist, otherwise the write fails, is only logged,
		// and the result is still returned.
		if (result.getResultCode() == ApiResultCode.RESULT_OK) {
			try (FileOutputStream out = new FileOutputStream(new File(savePath, "charge_" + coinId + ".json"))) {
				// Encoded as UTF-8, the same encoding call used to decode the body.
				out.write(result.getBody().getBytes("UTF-8"));
			} catch (IOException e) {
				Log.error("charge reply not saved: " + e);
			}
		}
		return result;
	}

	/** Charges coins for a store order; retry is set when the order is charged again later. */
	public static ApiJsonResponse chargeCoin(Context context, String accessToken, int coinId,
			String settlementType, String storeOrderId, String signedData, String signature, boolean retry) {
		// retry is sent as "true" or "false".
		return call(context, ApiRequestType.COIN_PURCHASE_COMPLETE, "api/coin.charge", CoinBalanceResponse::new,
				"accessToken", accessToken, "coinId", String.valueOf(coinId), "settlementType", settlementType,
				"orderId", storeOrderId, "signedData", signedData, "signature", signature, "retry",
				String.valueOf(retry));
	}

	/** Charges coins for a store order and buys itemCode with them. */
	public static ApiJsonResponse chargeCoinAndPurchaseItem(Context context, String accessToken, String itemCode,
			int coinId, String paymentId, String settlementType, String storeOrderId, String signedData,
			String signature, boolean retry) {
		// Both the payment id and the store order are sent, so one request charges and buys, and
		// the reply is read only for its result.
		return call(context, ApiRequestType.PURCHASE_ITEM_COIN_PURCHASE_COMPLETE, "api/coin.chargeAndPurchase",
				JsonResponse::new, "accessToken", accessToken, "itemCode", itemCode, "coinId",
				String.valueOf(coinId), "paymentId", paymentId, "settlementType", settlementType, "orderId",
				storeOrderId, "signedData", signedData, "signature", signature, "retry", String.valueOf(retry));
	}

	/** POSTs the fields (name, value pairs) to path and reads the reply with reader (none: the page as it is). */
	private static ApiJsonResponse call(Context context, ApiRequestType type, String path,
			Function<JSONObject, JsonResponse> reader, String... fields) {
		// Starts as OTHER_ERROR from ApiResponse, and every return below sets a more specific
		// code.
		ApiJsonResponse result = new ApiJsonResponse(type);
		// fields must have an even length, with names at even indexes and each value right after
		// its name, otherwise fields[i + 1] throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) {
			// Only accessToken is also rejected when empty, while other fields may be "". The
			// first bad pair decides the code: ("accessToken", "") gives ACCESS_TOKEN_ERROR and
			// ("itemCode", null) gives PARAMETER_ERROR.
			if (fields[i + 1] == null || (fields[i].equals("accessToken") && fields[i + 1].length() == 0)) {
				result.resultCode = fields[i].equals("accessToken") ? ApiResultCode.ACCESS_TOKEN_ERROR
						: ApiResultCode.PARAMETER_ERROR;
				return result;
			}
		}
		// Checked before any connection, so an offline device fails at once with
		// NETWORK_NOT_CONNECTED.
		if (!ServiceUtil.isNetworkConnected(
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))) {
			result.resultCode = ApiResultCode.NETWORK_NOT_CONNECTED;
			return result;
		}
		HttpClient http = new HttpClient(0);
		// Any non-zero return from setUrl is reported as PARAMETER_ERROR. path is appended
		// directly, so the base URL must end with its own separator.
		if (http.setUrl(GameSession.getInstance().getApiBaseUrl() + path, 2, 0) != 0) {
			result.resultCode = ApiResultCode.PARAMETER_ERROR;
			return result;
		}
		// Fields are added in the order given, after all of them passed the checks above.
		for (int i = 0; i < fields.length; i += 2) {
			http.addField(fields[i], fields[i + 1]);
		}
		http.execute();
		int status = http.getResponseCode();
		// The status is recorded even when the code below then reports a failure.
		result.httpResponseCode = status;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The body is copied chunk by chunk from the client's buffer until nothing remains.
		while (http.getRemaining() > 0) {
			body.write(http.getBuffer(), 0, http.getRemaining());
			http.next();
		}
		try {
			// The body is decoded as UTF-8 whatever the status, so error pages are also available
			// through getBody.
			result.body = body.toString("UTF-8");
		} catch (IOException e) {
			result.body = "";
		}
		// A status of -1 from the client is treated as no connection made.
		if (status == -1) {
			result.resultCode = ApiResultCode.NETWORK_NOT_CONNECTED;
		} else if (status >= 400 && status < 500) {
			result.resultCode = ApiResultCode.HTTP_CLIENT_ERROR;
		} else if (status >= 500 && status < 600) {
			result.resultCode = ApiResultCode.HTTP_SERVER_ERROR;
		} else if (status != 200) {
			result.resultCode = ApiResultCode.HTTP_OTHER_RESPONSE_CODE;
		} else if (reader == null) {
			result.resultCode = ApiResultCode.RESULT_OK;
		} else {
			try {
				// A body that is not a JSON object throws JSONException, which gives
				// JSON_ERROR_OTHERS with response left null while the body text stays available.
				JsonResponse response = reader.apply(new JSONObject(result.body));
				result.response = response;
				// response is kept even for a failing result, so getJsonErrorCode can read its
				// errorCode.
				result.resultCode = response.isOk() ? ApiResultCode.RESULT_OK : ApiResultCode.JSON_RESULT_ERROR;
			} catch (JSONException e) {
				result.resultCode = ApiResultCode.JSON_ERROR_OTHERS;
			}
		}
		return result;
	}
}
