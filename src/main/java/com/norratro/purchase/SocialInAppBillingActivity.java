/*
 * Starts an in-app purchase at most once per activity start. extractData validates and stores the
 * coin ID, payment ID, settlement type and app ID from the intent, and buildPurchaseArgs joins
 * them into a comma-separated argument string. onCreate restores mIsFirst from saved state, where
 * onSaveInstanceState always writes false. So after any recreation, runPurchase marks the purchase
 * canceled and finishes with RESULT_CANCELED instead of starting a second purchase.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.os.Bundle;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.utils.android.Log;

/**
 * アプリ内課金を行う Activity
 */
public class SocialInAppBillingActivity extends InAppBillingActivity {

	/**
	 * Activity 起動時に一回だけ実行すればいいことが記述される
	 */
	private boolean mIsFirst = true;
	
	/** 決済種別 */
	private String settlementType = null;
	
	/** アプリID */
	private String appId = null;
	
	@Override
	protected final void runPurchase() {
		Log.d("runPurchase() mIsFirst:" + mIsFirst);
		
		if (mIsFirst) {
			startPurchase();
		} else {
			Log.d("runPurchase() NOT RUN.");
			
			PurchaseManager.setPurchaseCanceled();
			
			finishWithResult(RESULT_CANCELED);
		}
		
	}
	
	
	@Override
	protected final boolean extractData(Intent i) {
		// Returns true only when all four values are present and non-empty, checked in order;
		// values earlier in the chain are stored even if a later one is missing. E.g. coinId 3
		// with a payment ID but no settlementType stores both and returns false.
		boolean useFinish = false;
		
		//Intentから購入アイテムを特定するIDを取り出す
		int coinId = i.getIntExtra("coinId", -1);
		Log.d("extractData() coinId:" + coinId);
		
		if (-1 != coinId) {
			setCoinId(coinId);
			
			String paymentId = i.getStringExtra("paymentId");
			Log.d("extractData() paymentId:" + paymentId);
			
			if (null != paymentId && 0 != paymentId.length()) {
				savePaymentId(paymentId);
				
				String settlementTypeTem = i.getStringExtra("settlementType");
				Log.d("extractData() settlementType:" + settlementTypeTem);
				
				if (null != settlementTypeTem && 0 != settlementTypeTem.length()) {

					settlementType = settlementTypeTem;
					
					String appIdTem = i.getStringExtra("appId");
					if (null != appIdTem && 0 != appIdTem.length()) {
						appId = appIdTem;
						useFinish = true;
					}
				}
			}
		}
		return useFinish;
	}
	
	/**
	 * 2つの null、決済種別、決済ID、アプリID、true を連結した文字列を返す。
	 * @return null,null,<決済種別>,<決済ID>,<アプリID>,true
	 */
	@Override
	protected final String buildPurchaseArgs() {
		// Produces null,null,<type>,<paymentId>,<appId>,true; the type and app ID are filled only
		// when extractData returned true.
		String ret = "";
		ret += "null" + ",";
		ret += "null"+ ",";
		ret += settlementType + ",";
		ret += getPaymentId() + ",";
		ret += appId + ",";
		ret += "true";
		
		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("onCreate()");
		
		//Activityを設定する前にisFirstの初期化を行う必要がある
		if (null != savedInstanceState) {
			// A missing key defaults to true, but a bundle saved by this class always holds false.
			mIsFirst = savedInstanceState.getBoolean("keyIsFirst", true);
		}
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.social_in_app_billing);
	}
	
	/**
	 * アクティビティが一時停止・強制終了した時に
	 * 復元するための情報を保存する。
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		Log.d("onSaveInstanceState() BUNDLE_KEY_IS_FIRST SET false");
		outState.putBoolean("keyIsFirst", false);
	}
}
