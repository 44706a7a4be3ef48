/*
 * Wraps the Chartboost SDK for interstitial ads. The constructor starts a session and caches an
 * interstitial, and show() displays it and tells the optional AdSense receiver. ChartboostListener
 * reads and updates the shared state field so that it can re-cache after each close or click.
 */
package com.norratro.adview.c;

import android.app.Activity;

import com.chartboost.sdk.m;
import com.chartboost.sdk.p;
import com.norratro.adview.mobclix.AdSense;

/**
 * ChartBoostアダプタのクラスです。
 */
public final class ChartboostAdapter {
    /**
     * ChartBoostオブジェクト
     */
	m chartboost;
	/**
	 * chartboostのListener
	 */
	private p listener = new ChartboostListener(this);;
	/**
	 * Activity
	 */
	private Activity activity;
	/**
	 * 状態を保持する
	 */
    ChartboostState state = ChartboostState.INIT;
    /**
     * AdSense
     */
    AdSense adSense;

    /**
     * コンストラクタ
     * @param activity アクティビティ
     */
    public ChartboostAdapter(Activity activity){
    	// Setup exceptions are swallowed, which leaves chartboost null and state INIT instead of
    	// failing the caller.
    	try{
    		this.activity = activity;
            if(!"YOUR_CHARTBOOST_APP_ID"
                    .equals("") && !"YOUR_CHARTBOOST_APP_SIGNATURE"
                    .equals("")){
                initialize(activity);
            }
    	}catch(Exception e){
    	}
    }

    /**
     * ChartBoost初期化する
     * @param activity アクティビティ
     * @return int 成否
     */
    private int initialize(Activity activity){
        int errorCode = 0;

        // The listener, ID and signature must be set before the session starts, and state turns
        // PRELOAD before caching so callbacks see the preload phase.
        try{
            // Chartboostのインスタンスを取得する
            chartboost = m.a(activity);

            // プロトコルデリゲートを設定する
            chartboost.a(listener);
            // ChartboostアプリケーションIDを設定する
            chartboost.a("YOUR_CHARTBOOST_APP_ID");
            // Chartboostのアプリケーション署名を設定する
            chartboost.b("YOUR_CHARTBOOST_APP_SIGNATURE");
            // Chartboostセッションを開始する
            chartboost.d();

            // プリロード状態とする。
            state = ChartboostState.PRELOAD;

            // Chartboostのインタースティシャル広告をキャッシュする
            chartboost.f();

        }catch(Exception e){
            // Any SDK failure returns -8, and steps already done are not undone.
            errorCode = -8;
        }
        return errorCode;
    }


    /**
     * chartboostビューを表示する
     * @return int 実行の成否
     */
    public final int show(){
        int result = 0;
        try{
        	// chartboostIDがセットされていない場合は何も出来ないのでエラーを返す
        	if("YOUR_CHARTBOOST_APP_ID".equals("")
        			&& "YOUR_CHARTBOOST_APP_SIGNATURE".equals("")){
        		result = -8;
        	}else{
                // VIEW is set before displaying so that a load failure during display is forwarded
                // to AdSense by the listener.
                state = ChartboostState.VIEW;

                // インタースティシャル広告を表示する
                chartboost.e();

                if(null != adSense){
                  adSense.onAdShown();
                }
        	}
        }catch(Exception e){
            // If initialization failed, chartboost is null here and the resulting exception
            // returns -32768.
            result = -32768;
        }
        return result;
    }

    /**
     * 通知受け取り
     * @param adSense アドセンス
     */
    public final void setAdSense(final AdSense adSense) {
        this.adSense = adSense;
    }

}
