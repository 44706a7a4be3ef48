/*
 * Receives Chartboost SDK callbacks for ChartboostAdapter and logs each one. Every should-request
 * and should-display query returns true, so none of them holds the SDK back. An interstitial close
 * or click returns the adapter to PRELOAD and caches the next ad, and a load failure reaches
 * AdSense only while an ad is being shown. The More Apps callbacks only log.
 */
package com.norratro.adview.c;

import com.chartboost.sdk.p;
import com.norratro.utils.android.Log;

/**
 * ChartboostListener
 * @see com.norratro.adview.c.ChartboostAdapter
 */
final class ChartboostListener extends p{
	/**
	 * 親クラスの参照
	 */
	final ChartboostAdapter chartboostAdapter;

	/**
	 * コンストラクタ
	 * @param chartboostAdapter 親クラスの参照
	 */
	ChartboostListener(final ChartboostAdapter chartboostAdapter){
		// The adapter reference is the shared state, and these callbacks read and write its state,
		// chartboost and adSense fields.
		this.chartboostAdapter = chartboostAdapter;
	}

    /**
     * インタースティシャル広告をリクエストすべきかを尋ねられた際に呼び出される
     * @return 常にtrue
     */
    @Override
    public boolean a(){
        Log.debug("The ChartBoost shouldRequestInterstitial");
        return true;
    }

    /**
     * インタースティシャル広告を表示すべきかを尋ねられた際に呼び出される
     * @return 常にtrue
     */
    @Override
    public boolean b(){
        Log.debug("The ChartBoost shouldDisplayInterstitial");
        return true;
    }

    /**
     * インタースティシャル広告の読み込みに失敗した際に呼び出される
     */
    @Override
    public void c(){
        Log.debug("The ChartBoost didFailToLoadInterstitial");
        // Failures while preloading are ignored. Only failures in the VIEW state, set by show(),
        // reach AdSense, and only when a receiver was set.
        if(null != chartboostAdapter.adSense && chartboostAdapter.state == ChartboostState.VIEW){
            chartboostAdapter.adSense.onAdLoadFailed();
        }
    }

    /**
     * インタースティシャル広告が閉じられた際に呼び出される
     */
    @Override
    public void d(){
        Log.debug("The ChartBoost didCloseInterstitial");
        chartboostAdapter.state = ChartboostState.PRELOAD;
        // Caching here keeps an ad ready for the next show(). This listener is registered only in
        // initialize, after chartboost is assigned.
        chartboostAdapter.chartboost.f();
    }

    /**
     * インタースティシャル広告がタッチされた際に呼び出される
     */
    @Override
    public void e(){

        Log.debug("The ChartBoost didClickInterstitial");
        // A click also ends the display, so it resets to PRELOAD and re-caches exactly as a close
        // does.
        chartboostAdapter.state = ChartboostState.PRELOAD;
        chartboostAdapter.chartboost.f();
    }

    /**
     * 「More Apps」読み込み中にロード画面を表示すべきかを尋ねられた際に呼び出される
     * @return 常にtrue
     */
    @Override
    public boolean f(){
        Log.debug("The ChartBoost shouldDisplayLoadingViewForMoreApps");
        return true;
    }

    /**
     * 「More Apps」をリクエストすべきかを尋ねられた際に呼び出される
     * @return 常にtrue
     */
    @Override
    public boolean g(){
        Log.debug("The ChartBoost shouldRequestMoreApps");

        return true;
    }

    /**
     * 「More Apps」を表示すべきかを尋ねられた際に呼び出される
     * @return 常にtrue
     */
    @Override
    public boolean h(){
        Log.debug("The ChartBoost shouldDisplayMoreApps");
        return true;
    }

    /**
     * 「More Apps」の読み込みに失敗した際に呼び出される
     */
    @Override
    public void i(){
        Log.debug("The ChartBoost didFailToLoadMoreApps");
    }

    /**
     * 「More Apps」画面が閉じられた際に呼び出される
     */
    @Override
    public void j(){
        Log.debug("The ChartBoost didCloseMoreApps");
    }

    /**
     * 「More Apps」画面がタッチされた際に呼び出される
     */
    @Override
    public void k() {
        Log.debug("The ChartBoost didClickMoreApps");
    }

}
