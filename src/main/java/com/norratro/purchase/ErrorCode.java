/*
 * Builds the int error codes reported by the purchase flows and keeps the most recent one. Each
 * code starts from a fixed prefix per source: 0x7fe web API, 0x7fd settlement, 0x7fc in-app
 * billing, 0x7fa Amazon, 0x7ff internal and 0x7fb argument. Bits 16-19 can carry a sub-category, 3
 * for HTTP status and 5 for JSON errors. Bits 12-15 hold an API request type from
 * addRequestTypeOffset, and the low bits hold the detail. setLastErrorCode stores a code here and
 * forwards it to PurchaseManager; resetErrorCode clears only the local copy.
 */
package com.norratro.purchase;

import com.norratro.webapi.ApiRequestType;
import com.norratro.webapi.ApiResultCode;
import com.norratro.purchase.amazon.AmazonResultCode;
import com.norratro.purchase.google.BillingMessage;
import com.norratro.purchase.google.BillingResponseCode;
import com.norratro.purchase.google.ChargeResult;
import com.norratro.utils.android.Log;

/**
 * このクラスは決済関連のエラーコード、エラーコード生成のメソッドを含みます。
 */
public final class ErrorCode {
	/**
	 * Holds the code passed to setLastErrorCode. -1 means none has been recorded since startup or
	 * since the last resetErrorCode.
	 */
	private static int lastErrorCode = -1;

	//###################################################################################
	//
	// utility
	//
	//###################################################################################

	/**
	 * 最後に設定されたエラーコードを返す
	 *
	 * @return エラーコード
	 */
	public static int getLastErrorCode(){
		// The value is logged in hex, so the unset value -1 shows as errorCode=0xffffffff.
		Log.verbose("getLastErrorCode() sLastErrorCode:"+String.format("errorCode=0x%1$x", lastErrorCode));
		return lastErrorCode;
	}

	/**
	 * エラーコードにリクエストタイプIDを付け加える
	 *
	 * @return エラーコード
	 */
	private static int addRequestTypeOffset(final int errorCode, final ApiRequestType requestType){
		// Adds 0x1000 times a per-type index into bits 12-15. The bases passed in have those bits
		// clear, so the addition acts as an OR. A request type that is not listed leaves the code
		// unchanged, and a null type throws NullPointerException at the switch.
		int requestTypeValue = errorCode;
		switch(requestType){
		case ITEM_GET_LSIT					:requestTypeValue = errorCode +  0x01000; break;
		case ITEM_GET_INFO					:requestTypeValue = errorCode +  0x02000; break;
		case USER_GET_COIN_BALANCE			:requestTypeValue = errorCode +  0x03000; break;
		case PURCHASE_COIN_PURCHASE_START	:requestTypeValue = errorCode +  0x04000; break;
		case ITEM_GET_PAYMENT_ID			:requestTypeValue = errorCode +  0x05000; break;
		case PURCHASE_ITEM_PURCHASE_COMPLETE:requestTypeValue = errorCode +  0x06000; break;
		case PURCHASE_GET_OPTIONS			:requestTypeValue = errorCode +  0x07000; break;
		case COIN_GET_LIST		 			:requestTypeValue = errorCode +  0x08000; break;
		case PURCHASE_ITEM_COIN_PURCHASE_COMPLETE:requestTypeValue = errorCode +  0x09000; break;
		case ITEM_IS_PURCHASED	 			:requestTypeValue = errorCode +  0x0a000; break;
		case ITEM_GET_ITEM_PAYMENT_HISTORY	:requestTypeValue = errorCode +  0x0b000; break;
		case COIN_PURCHASE_COMPLETE 		:requestTypeValue = errorCode +  0x0c000; break;
		case PURCHASE_COIN_PURCHASE_COMPLETE:requestTypeValue = errorCode +  0x0d000; break;
		case GET_FOOTER_ZIP :requestTypeValue = errorCode +  0x0e000; break;
		}
		return requestTypeValue;
	}

	//###################################################################################
	//
	// createErrorCode
	//
	//###################################################################################

	/**
	 * HTTPステータスコードに問題がある場合のエラーコードを生成する。
	 *
	 * @param requestType  ApiRequestType API種別
	 * @param httpResponseCode   int HTTP RESPONSE CODE
	 * @return 対応するエラーコード
	 */
	public static int createErrorCodeWebApiHttp(final ApiRequestType requestType, final int httpResponseCode){
		Log.verbose("createErrorCodeWebApiHttp() requestType:"+requestType+" httpResponseCode:"+httpResponseCode);
		// リクエストタイプIDを付け加えてからHTTPレスポンスコードをのせる
		int errorCode = addRequestTypeOffset(0x7fe30000, requestType);
		// Example: USER_GET_COIN_BALANCE with 404 gives 0x7fe30000 + 0x3000 = 0x7fe33000, then OR
		// 0x194 = 0x7fe33194. A three-digit status is at most 0x3e7, so it stays below the offset
		// bits.
		errorCode |= httpResponseCode;

		Log.verbose("createErrorCodeWebApiHttp() errorCode:"+String.format("errorCode=0x%1$x", errorCode));
		return errorCode;
	}

	/**
	 * webAPIのレスポンスコードに問題がある場合のエラーコードを生成する。
	 *
	 * @param requestType  ApiRequestType API種別
	 * @param resultCode  ApiResultCode WebAPIの結果コード
	 * @return 対応するエラーコード
	 */
	public static int createErrorCodeWebApi(final ApiRequestType requestType, final ApiResultCode resultCode){
		Log.verbose("createErrorCodeWebApi() requestType"+requestType+" resultCode:"+resultCode);
		int errorCode = addRequestTypeOffset(0x7fe00000, requestType);

		// Most results set a low detail value. The three HTTP results share sub-category 0x3 and
		// JSON_RESULT_ERROR sets 0x5, both with no detail. Example: PARAMETER_ERROR on
		// ITEM_GET_INFO gives 0x7fe02002. A result that is not listed adds nothing, leaving the
		// base plus the offset.
		switch(resultCode){
		case OTHER_ERROR                    : errorCode |= 0x01; break;
		case PARAMETER_ERROR                : errorCode |= 0x02; break; // 異常な引数が渡されている
		case ACCESS_TOKEN_ERROR             : errorCode |= 0x03; break;
		case JSON_ERROR_OTHERS              : errorCode |= 0x04; break;
		case NETWORK_NOT_CONNECTED          : errorCode |= 0x05; break;
		case XML_PARSE_ERROR                : errorCode |= 0x07; break;
		case HTTP_CLIENT_ERROR              : errorCode |= 0x30000; break;
		case HTTP_SERVER_ERROR              : errorCode |= 0x30000; break;
		case HTTP_OTHER_RESPONSE_CODE       : errorCode |= 0x30000; break;
		case JSON_RESULT_ERROR				: errorCode |= 0x50000; break;
		}
		Log.verbose("createErrorCodeWebApi:"+String.format("errorCode=0x%1$x", errorCode));
		return errorCode;
	}

	/**
	 * JSONエラーに対するエラーコードを生成する。
	 *
	 * @param requestType      ApiRequestType API種別
	 * @param jsonError String JSONエラーコードの文字列
	 * @return 対応するエラーコード
	 */
	public static int createErrorCodeWebApiJson(final ApiRequestType requestType,final String jsonError){
		Log.verbose("createErrorCodeWebApiJson() requestType:"+requestType+" jsonError:"+jsonError);
		int errorCode = addRequestTypeOffset(0x7fe50000, requestType);

		// Example: ITEM_GET_LSIT with "P70" gives 0x7fe51000 | 70 (0x46) = 0x7fe51046.
		errorCode |= jsonErrorToCode(jsonError);

		Log.verbose("createErrorCodeWebApiJson() errorCode:"+String.format("errorCode=0x%1$x", errorCode));
		return errorCode;
	}

	public static int createErrorCodeAmazonPurchase(final AmazonResultCode resultCode) {
		Log.verbose("createErrorCodeAmazonPurchase() resultCode:"+resultCode);
		// This starts as the fallback for any result not matched below. Null falls through to it
		// too, because the comparisons use == rather than a switch.
		int errorCode = 0x7fa00001;

		if(AmazonResultCode.RESULT_SERVICE_UNAVAILABLE == resultCode){
			errorCode = 0x7fa00002;
		}else if(AmazonResultCode.RESULT_BILLING_UNAVAILABLE == resultCode){
			errorCode = 0x7fa00003;
		}else if(AmazonResultCode.RESULT_ITEM_UNAVAILABLE == resultCode){
			errorCode = 0x7fa00004;
		}else if(AmazonResultCode.RESULT_DEVELOPER_ERROR == resultCode){
			errorCode = 0x7fa00006;
		}else if(AmazonResultCode.RESULT_ERROR == resultCode){
			errorCode = 0x7fa00005;
		}else if(AmazonResultCode.RESULT_GGEE_WEB_API_ERROR == resultCode){
			errorCode = 0x7fa0000e;
		}

		return errorCode;
	}

	/**
	 * 内部エラーに対するエラーコードを返す
	 *
	 * @param errorType InternalErrorType エラー種別
	 * @return 対応したエラーコード
	 */
	public static int createErrorCodeInternal(final InternalErrorType errorType){
		Log.verbose("createErrorCodeInternal() commonError:"+errorType);
		int errorCode = 0x7ff00001;
		// Types without a case keep 0x7ff00001. A null errorType throws NullPointerException at
		// the switch, as in the other enum switches here.
		switch(errorType){
		case EXTRA_INVALD:errorCode = 0x7ff00002; break;
		case SERVICE_ERROR:errorCode = 0x7ff00003; break;
		case NETWORK_COMMUNICATION:errorCode = 0x7ff00004; break;
		case NETWORK_CONNECTION:errorCode = 0x7ff00005; break;
		}
		Log.verbose("createErrorCodeInternal() errorCode:"+String.format("errorCode=0x%1$x", errorCode));
		return errorCode;
	}

	/**
	 * アプリ内部の引数エラーに対するエラーコードを返す
	 *
	 * @param errorType ArgumentErrorType エラー種別
	 * @return 対応したエラーコード
	 */
	public static int createErrorCodeArgument(final ArgumentErrorType errorType){
		int errorCode = 0x7fb00001;

		// Types without a case keep 0x7fb00001.
		switch(errorType){
		case ARGUMENT_ERROR:errorCode = 0x7fb00002; break;
		case ARGUMENT_JSON_ERROR:errorCode = 0x7fb00003; break;
		}
		return errorCode;
	}

	/**
	 * 決済エラーに対するエラーコードを返す
	 *
	 * @param detail SettlementErrorType
	 * @return 対応したエラーコード
	 */
	public static int createErrorCodeSettlement(final SettlementErrorType detail){
		Log.verbose("createErrorCodeSettlement() detail:"+detail);
		int errorCode = 0x7fd00001;
		switch(detail){
		case FAILED:errorCode = 0x7fd00002; break;  //決済失敗
		case NETWORK_CONNECTION:errorCode = 0x7fd00003;break;//ネットワーク系
		// These two cases give bare sub-category codes with no request offset and no detail.
		// createErrorCodeSettlementWebApiHttp and createErrorCodeSettlementWebApiJson fill those
		// in.
		case GGEE_WEB_API_HTTP_ERROR:errorCode = 0x7fd30000;break; //HTTPのレスポンスコードにエラーがあった場合
		case GGEE_WEB_API_JSON_ERROR:errorCode = 0x7fd50000;break; //JSONのロジック上エラーがあった場合
		case GGEE_WEB_API_OTHER_ERROR:errorCode = 0x7fd00004;break; //その他のエラー
		}
		Log.verbose("createErrorCodeSettlement() errorCode:"+String.format("errorCode=0x%1$x", errorCode));
		return errorCode;
	}

	/**
	 * InAppBillingにおける購入認証に関するエラーコード通知
	 *
	 * @param cr ChargeResult 認証結果
	 * @return 対応するエラーコード
	 */
	public static int createErrorCodeInAppBillingVerify (final ChargeResult cr){
		Log.verbose("createErrorCodeInAppBillingVerify() resultCode:"+cr);

		int errorCode = 0x7fc00000;
		// The default case maps every ChargeResult not named below to 0x7fc0000d.
		switch(cr){
		case JSON_EMPTY_ERROR            :errorCode |= 0x8; break;
		case SIGNATURE_EMPTY_ERROR       :errorCode |= 0x9; break;
		case NONCE_VERIFY_ERROR          :errorCode |= 0xa; break;
		case SIGNATURE_VERIFY_ERROR      :errorCode |= 0xb; break;
		case JSON_PARSE_ERROR            :errorCode |= 0xc; break;
		default:
			errorCode |= 0xd;
		}
		Log.verbose("createErrorCodeInAppBillingVerify() errorCode:"+String.format("errorCode=0x%1$x", errorCode));
		return errorCode;
	}

	/**
	 * Googleのレスポンスに対するエラーコードを返す
	 *
	 * @param type BillingMessage レスポンス種別
	 * @param responseCode BillingResponseCode
	 * @return 対応したエラーコード
	 */
	public static int createErrorCodeInAppBilling(final BillingMessage type, final BillingResponseCode responseCode){
		Log.verbose("createErrorCodeInAppBilling() responseType:"+type+" responseCode:"+responseCode);

		int errorCode = 0x7fc00001;
		// Per-call message types put 0x100 to 0x400 in bits 8-11 and the mapped response code in
		// the low byte. Example: REQUEST_PURCHASE with RESULT_ITEM_UNAVAILABLE gives 0x7fc00200 |
		// 0x4 = 0x7fc00204. The other types return fixed codes that ignore responseCode.
		switch(type){
		case GOOGLE_IAB_CHECK_BILLING_SUPPORTED : errorCode = 0x7fc00100 | billingResponseCodeToError(responseCode);  break;
		case GOOGLE_IAB_REQUEST_PURCHASE : errorCode = 0x7fc00200 | billingResponseCodeToError(responseCode);  break;
		case GOOGLE_IAB_GET_PURCHASE_INFORMATION: errorCode = 0x7fc00300 | billingResponseCodeToError(responseCode);  break;
		case GOOGLE_IAB_CONFIRM_NOTIFICATIONS : errorCode = 0x7fc00400 | billingResponseCodeToError(responseCode);  break;
		case GOOGLE_IAB_REMOTE_EXCEPTION: errorCode = 0x7fc00017; break;
		case GOOGLE_IAB_MARKET_BILLING_SERVICE_DISCONNECTED: errorCode = 0x7fc00010; break;
		case GGEE_WEB_API_ERROR: errorCode = 0x7fc0000e; break;
		default: errorCode = 0x7fc00001; break;
		}

		Log.verbose("createErrorCodeInAppBilling() errorCode:"+String.format("errorCode=0x%1$x", errorCode));
		return errorCode;
	}

	/**
	 * Google用ResponseCode->独自エラーコード変換
	 *
	 * @param responseCode BillingResponseCode
	 * @return 対応したエラーコード(nullの場合は1)
	 */
	private static int billingResponseCodeToError(final BillingResponseCode responseCode) {
		// Returns 1 for null and for any response code not listed, otherwise 2 to 6. The result
		// therefore always fits in the low byte that createErrorCodeInAppBilling ORs it into.
		int errorCode = 0x00000001;
		if(null != responseCode){
			switch(responseCode){
			case RESULT_SERVICE_UNAVAILABLE: errorCode = 0x00000002; break;
			case RESULT_BILLING_UNAVAILABLE: errorCode = 0x00000003; break;
			case RESULT_ITEM_UNAVAILABLE: errorCode = 0x00000004; break;
			case RESULT_DEVELOPER_ERROR: errorCode = 0x00000006; break;
			case RESULT_ERROR: errorCode = 0x00000005; break;
			}
		}
		return errorCode;
	}

	// ###################################################################################
	//
	// other
	//
	// ###################################################################################

	/**
	 * JSONエラーに対するコードを返す。
	 *
	 * @param jsonError String JSONエラーコード ex)P63
	 * @return 対応したエラーコード ex)63
	 */
	private static int jsonErrorToCode(final String jsonError) {
		// Maps "P63" through "P120" to the number after the P, and "S1" to 0x101. Anything else,
		// null included, is logged and returns 0, so the caller's code carries no detail. Every
		// result is below 0x1000 and leaves the request offset intact.
		int code=0;
		if("P63".equals(jsonError)){
			code=63;
		}else if("P64".equals(jsonError)){
			code=64;
		}else if("P65".equals(jsonError)){
			code=65;
		}else if("P66".equals(jsonError)){
			code=66;
		}else if("P67".equals(jsonError)){
			code=67;
		}else if("P68".equals(jsonError)){
			code=68;
		}else if("P69".equals(jsonError)){
			code=69;
		}else if("P70".equals(jsonError)){
			code=70;
		}else if("P71".equals(jsonError)){
			code=71;
		}else if("P72".equals(jsonError)){
			code=72;
		}else if("P73".equals(jsonError)){
			code=73;
		}else if("P74".equals(jsonError)){
			code=74;
		}else if("P75".equals(jsonError)){
			code=75;
		}else if("P76".equals(jsonError)){
			code=76;
		}else if("P77".equals(jsonError)){
			code=77;
		}else if("P78".equals(jsonError)){
			code=78;
		}else if("P79".equals(jsonError)){
			code=79;
		}else if("P80".equals(jsonError)){
			code=80;
		}else if("P81".equals(jsonError)){
			code=81;
		}else if("P82".equals(jsonError)){
			code=82;
		}else if("P83".equals(jsonError)){
			code=83;
		}else if("P84".equals(jsonError)){
			code=84;
		}else if("P85".equals(jsonError)){
			code=85;
		}else if("P86".equals(jsonError)){
			code=86;
		}else if("P87".equals(jsonError)){
			code=87;
		}else if("P88".equals(jsonError)){
			code=88;
		}else if("P89".equals(jsonError)){
			code=89;
		}else if("P90".equals(jsonError)){
			code=90;
		}else if("P91".equals(jsonError)){
			code=91;
		}else if("P92".equals(jsonError)){
			code=92;
		}else if("P93".equals(jsonError)){
			code=93;
		}else if("P94".equals(jsonError)){
			code=94;
		}else if("P95".equals(jsonError)){
			code=95;
		}else if("P96".equals(jsonError)){
			code=96;
		}else if("P97".equals(jsonError)){
			code=97;
		}else if("P98".equals(jsonError)){
			code=98;
		}else if("P99".equals(jsonError)){
			code=99;
		}else if("P100".equals(jsonError)){
			code=100;
		}else if("P101".equals(jsonError)){
			code=101;
		}else if("P102".equals(jsonError)){
			code=102;
		}else if("P103".equals(jsonError)){
			code=103;
		}else if("P104".equals(jsonError)){
			code=104;
		}else if("P105".equals(jsonError)){
			code=105;
		}else if("P106".equals(jsonError)){
			code=106;
		}else if("P107".equals(jsonError)){
			code=107;
		}else if("P108".equals(jsonError)){
			code=108;
		}else if("P109".equals(jsonError)){
			code=109;
		}else if("P110".equals(jsonError)){
			code=110;
		}else if("P111".equals(jsonError)){
			code=111;
		}else if("P112".equals(jsonError)){
			code=112;
		}else if("P113".equals(jsonError)){
			code=113;
		}else if("P114".equals(jsonError)){
			code=114;
		}else if("P115".equals(jsonError)){
			code=115;
		}else if("P116".equals(jsonError)){
			code=116;
		}else if("P117".equals(jsonError)){
			code=117;
		}else if("P118".equals(jsonError)){
			code=118;
		}else if("P119".equals(jsonError)){
			code=119;
		}else if("P120".equals(jsonError)){
			code=120;
		}else if("S1".equals(jsonError)){
			code=0x1+0x100;
		}else{
			Log.debug("UNKNOWN jsonError="+jsonError);
		}
		return code;
	}

	/**
	 * 最後に発生したエラーコードを保存する。
	 *
	 * @param val
	 */
	public static void setLastErrorCode(int val) {
		Log.verbose("setErrorCode() errorCode:"+String.format("errorCode=0x%1$x", val));
		// The value is stored here for getLastErrorCode and is also passed to
		// PurchaseManager.setErrorCode, so the two copies match after this call.
		lastErrorCode  = val;
		PurchaseManager.setErrorCode(val);
	}

	/**
	 * コインが購入できない場合のエラーコードを返す
	 *
	 * @return 対応したエラーコード
	 */
	public static int createErrorCodeWebApiCoinNotPurchasable(){
		Log.verbose("createErrorCodeWebApiCoinNotPurchasable() errorCode:"+String.format("errorCode=0x%1$x", 0x7fe00006));
		// Detail 0x06 is not among the values createErrorCodeWebApi sets, so this code differs
		// from all of that method's results. The same holds for 0x08 in
		// createErrorCodeWebApiPurchaseLimitExceeded.
		return  0x7fe00006;
	}

	/**
	 * HTTPステータスコードに問題がある場合(Settlement用)のエラーコードを生成する。
	 *
	 * @param requestType  ApiRequestType API種別
	 * @param httpResponseCode   int HTTP RESPONSE CODE
	 * @return 対応するエラーコード
	 */
	public static int createErrorCodeSettlementWebApiHttp(final ApiRequestType requestType, final int httpResponseCode) {
		Log.verbose("createErrorCodeSettlementWebApiHttp() requestType:"+requestType+" httpResponseCode:"+httpResponseCode);
		int errorCode = addRequestTypeOffset(0x7fd30000, requestType);
		// Example: PURCHASE_COIN_PURCHASE_START with 500 gives 0x7fd34000 | 0x1f4 = 0x7fd341f4.
		errorCode |= httpResponseCode;

		Log.verbose("createErrorCodeSettlementWebApiHttp() errorCode:"+String.format("errorCode=0x%1$x", errorCode));
		return errorCode;
	}

	/**
	 * webAPIのレスポンスコードに問題がある場合(InAppBilling用)のエラーコードを生成する。
	 *
	 * @param requestType  ApiRequestType API種別
	 * @param resultCode ApiResultCode WebApiImplのAPIクラス共通レスポンスコード
	 * @return 対応するエラーコード
	 */
	public static int createErrorCodeInAppBillingWebApi(final ApiRequestType requestType, final ApiResultCode resultCode) {
		Log.verbose("createErrorCodeInAppBillingWebApi() requestType:"+requestType+" webApiImplResultCode"+resultCode);
		int errorCode =  0x7fc00000;

		errorCode = addRequestTypeOffset(errorCode, requestType);

		// Unlike createErrorCodeWebApi, the HTTP and JSON result codes get no sub-category here;
		// they fall to the default 0xe along with OTHER_ERROR. Example: ACCESS_TOKEN_ERROR on
		// COIN_GET_LIST gives 0x7fc08013.
		switch(resultCode){
		case PARAMETER_ERROR:
			errorCode |= 0x12;
			break;
		case ACCESS_TOKEN_ERROR:
			errorCode |= 0x13;
			break;
		case JSON_ERROR_OTHERS:
			errorCode |= 0x14;
			break;
		case NETWORK_NOT_CONNECTED:
			errorCode |= 0x16;
			break;
		case XML_PARSE_ERROR:
			errorCode |= 0x15;
			break;
		default:
			errorCode |= 0xe;
			break;
		}

		Log.verbose("createErrorCodeInAppBillingWebApi() errorCode:"+String.format("errorCode=0x%1$x", errorCode));
		return errorCode;
	}

	/**
	 * JSONエラーに対するエラーコードを生成する。(Settlement用)
	 *
	 * @param requestType     ApiRequestType API種別
	 * @param jsonError String JSONエラーコードの文字列 ex)P63
	 * @return 対応したエラーコード
	 */
	public static int createErrorCodeSettlementWebApiJson(final ApiRequestType requestType, final String jsonError) {
		Log.verbose("createErrorCodeSettlementWebApiJson() requestType:"+requestType+" jsonError:"+jsonError);
		int errorCode =  0x7fd50000;

		errorCode = addRequestTypeOffset(errorCode, requestType);

		// Example: ITEM_IS_PURCHASED with "S1" gives 0x7fd5a000 | 0x101 = 0x7fd5a101.
		errorCode |= jsonErrorToCode(jsonError);

		Log.verbose("createErrorCodeSettlementWebApiJson() errorCode:"+String.format("errorCode=0x%1$x", errorCode));
		return errorCode;
	}

	/**
	 * 購入上限を超えている場合のエラーコード
	 *
	 * @return 対応したエラーコード
	 */
	public static int createErrorCodeWebApiPurchaseLimitExceeded(){
		Log.verbose("createErrorCodeWebApiPurchaseLimitExceeded() errorCode:"+String.format("errorCode=0x%1$x", 0x7fe00008));
		return 0x7fe00008;
	}

	/**
	 * HTTPステータスコードに問題がある場合(InAppBilling用)のエラーコードを生成する。
	 *
	 * @param requestType  ApiRequestType API種別
	 * @param httpResponseCode   int HTTP RESPONSE CODE
	 * @return 対応するエラーコード
	 */
	public static int createErrorCodeInAppBillingWebApiHttp(final ApiRequestType requestType, final int httpResponseCode) {
		Log.verbose("createErrorCodeInAppBillingWebApiHttp() requestType:"+requestType+" httpResponseCode:"+httpResponseCode);
		int errorCode = addRequestTypeOffset(0x7fc30000, requestType);
		// Example: ITEM_GET_PAYMENT_ID with 403 gives 0x7fc35000 | 0x193 = 0x7fc35193.
		errorCode |= httpResponseCode;

		Log.verbose("createErrorCodeWebApiHttp() errorCode:"+String.format("errorCode=0x%1$x", errorCode));
		return errorCode;
	}

	/**
	 * JSONエラーに対するコードを返す(INAPPBILLING用)
	 *
	 * @param requestType      ApiRequestType API種別
	 * @param jsonError String JSONエラーコード ex)P63
	 * @return 対応したエラーコード
	 */
	public static int createErrorCodeInAppBillingWebApiJson(final ApiRequestType requestType,final String jsonError) {
		Log.verbose("createErrorCodeInAppBillingWebApiJson() requestType:"+requestType+" jsonError:"+jsonError);
		int errorCode =  0x7fc50000;

		errorCode = addRequestTypeOffset(errorCode, requestType);

		errorCode |= jsonErrorToCode(jsonError);

		Log.verbose("createErrorCodeInAppBillingWebApiJson() errorCode:"+String.format("errorCode=0x%1$x", errorCode));
		return errorCode;
	}

	/**
	 * 決済タイムアウト(INAPPBILLING用)
	 *
	 * @return 対応したエラーコード
	 */
	public static int createErrorCodeInAppBillingRequestTimeOut(){
		// No mapping in this class computes the details 0x0f or 0x11. This constant and the one in
		// createErrorCodeInAppBillingInnerServiceDisconnected therefore stay distinct from every
		// computed in-app billing code.
		Log.verbose("createErrorCodeInAppBillingRequestTimeOut() errorCode:"+String.format("errorCode=0x%1$x", 0x7fc0000f));
		return 0x7fc0000f;
	}

	/**
	 * 内部サービスが切断された場合(INAPPBILLING用)
	 *
	 * @return 対応したエラーコード
	 */
	public static int createErrorCodeInAppBillingInnerServiceDisconnected(){
		Log.verbose("createErrorCodeInAppBillingInnerServiceDisconnected() errorCode:"+String.format("errorCode=0x%1$x", 0x7fc00011));
		return 0x7fc00011;
	}

	/**
	 * Clears to -1 without notifying PurchaseManager, unlike setLastErrorCode.
	 */
	public static void resetErrorCode() {
		lastErrorCode = -1;
	}
}
