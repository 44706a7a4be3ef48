/*
 * A banner view that rotates SponsorPay ad items from an AdItemSource and slides in and out at one
 * of six container positions. The source reports new items through onAdUpdated. refreshView and
 * the timers post small Runnables to a main-looper handler, which pick a random item, relayout the
 * view, or show and hide it. setAdValues sets position, refresh interval and display time,
 * setAdVisibility asks to show or hide, and a click launches the current item's offer. Timer tasks
 * reach the view only through the handler.
 */
package com.norratro.adview.e;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.adview.AdViewAdapter;
import com.norratro.adview.adwall.AdItem;
import com.norratro.adview.adwall.AdItemSource;
import com.norratro.adview.adwall.AdUpdateListener;
import com.norratro.adview.adwall.AdwallUtil;
import com.norratro.adview.adwall.SponsorPayAdItem;
import com.norratro.utils.android.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SponsorPayバナータイプの実装クラスです。
 */
public final class SponsorPayBanner extends RelativeLayout implements View.OnClickListener, AdViewAdapter, AdUpdateListener {
    private Context context;
    private Activity activity;
    private String appId;
    private String userId;

    /**
     * Container and ad sizes share one unit. getAdInfo derives the ad's offset from them, and
     * layoutAdView sizes the view with adWidth and adHeight.
     */
    private int containerWidth;
    private int containerHeight;
    private int adWidth;
    private int adHeight;

    // AdItems updated from onAdUpdated()
    ArrayList adItems;
    /**
     * Pending visibility request: View.VISIBLE or View.INVISIBLE while a ToggleVisibilityRunnable
     * is queued, and -1 when none is, which blocks duplicate posts of the same request.
     */
    int lastVisibility;

    /**
     * Position bit mask as listed at getAdInfo; it is 0 until set, and 0 matches no layout.
     */
    int position;
    /**
     * The visibility the caller asked for, which onAdUpdated uses to show the banner once items
     * arrive.
     */
    private int visibility;

    /**
     * Display time before the hide animation, in milliseconds as Timer.schedule takes it; 0
     * disables the fadeout.
     */
    private long fadeoutTime;
    private TimerTask fadeoutTask;
    private Timer fadeoutTimer;

    /**
     * Delay before the next random item is shown, in milliseconds; 0 disables rotation.
     */
    private long refreshTime;
    private TimerTask refreshTask;
    private Timer refreshTimer;

    private Animation inAnimation;
    private Animation outAnimation;

    // View containing ad
    View adView;

    // Currently shown ad item and its source
    AdItem adwallAd;
    AdItemSource adItemList;

    // Handler used to post view updates
    Handler handler;

    /**
     * 広告の表示非表示確認
     * @return adVisibility 広告表示状態
     */
    @Override
    public int getAdVisibility() {
        int adVisibility;
        try{
            // Returns 1 when shown and 0 otherwise; after destroy, adView is null and the call
            // returns -32768.
            adVisibility = (adView.getVisibility() == View.VISIBLE) ? 1 : 0;
        }catch(Exception e){
            Log.error("SponsorPay getAdVisibility: " + e.toString());
            adVisibility = -32768;
        }
        return adVisibility;
    }

    /**
     * 広告のアスペクト比の設定（未対応）
     * @param aspectRatio アスペクト比
     * @return result 常に-2
     */
    @Override
    public int setAspectRatio(final int aspectRatio){
        return -2;
    }
    /**
     * コンストラクタ
     */
    public SponsorPayBanner(final Activity activity, final String appId, final String userId,
            final int containerWidth, final int containerHeight, final int adWidth, final int adHeight,
            final AdItemSource source)
    {
        super(activity);
        this.context = activity;
        this.activity = activity;
        this.appId = appId;
        this.userId = userId;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        adItems = new ArrayList();
        lastVisibility = -1;
        visibility = View.INVISIBLE;
        // Bound to the main looper so that Timer threads can post view work.
        handler = new Handler(Looper.getMainLooper());
        // Inflated without attaching and then added at the ad size; it stays hidden until items
        // arrive and visibility is requested.
        adView = LayoutInflater.from(activity).inflate(R.layout.sponsor_pay_banner, this, false);
        adView.setOnClickListener(this);
        adView.setVisibility(View.INVISIBLE);
        addView(adView, new RelativeLayout.LayoutParams(adWidth, adHeight));
        adItemList = source;
        // The listener is set before update() so that the first result reaches onAdUpdated.
        source.setAdUpdateListener(this);
        source.update();
    }

    /**
     * 広告のビューを更新する
     * 更新時に、すでに表示している場合はリフレッシュタイマーを再起動する
     */
    void refreshView() {

        // ハンドラ経由でバナーを更新する
        handler.post(new BannerUpdater(this));
    }

    @Override
    public void onAdUpdated() {
        // The list is replaced, not merged. If getAdItemList throws, the list stays empty and the
        // view keeps showing its last item.
        adItems.clear();
        try {
            adItems.addAll(adItemList.getAdItemList());
            refreshView();

            // Carries out a show that was requested before any items existed, since
            // setAdVisibility defers it while the list is empty.
            if (visibility == View.VISIBLE && adView.getVisibility() != View.VISIBLE) {
                startShowAnimation();
                adView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            Log.error("SponsorPayBanner getAdItemList failed:" + ex);
        }
    }

    /**
     * 広告のリフレッシュタイマーを設定する
     * @param refreshInterval リフレッシュインターバル
     * @return 成否
     */
    private int setRefreshTime(final long refreshInterval) {
        int state = -32768;
        // Negative intervals return -5, and 0 is accepted and turns the refresh timer off.
        if(0 <= refreshInterval){
            try{
                refreshTime = refreshInterval;
                // A visible banner restarts its timer at once with the new interval; a hidden one
                // picks it up the next time the timer starts.
                if (adView.getVisibility() == View.VISIBLE) {
                    cancelRefreshTimer();
                    startRefreshTimer();
                }
                state = 0;
            }catch (Exception ex){
                Log.error("SponsorPay setRefreshTime failed:" + ex);
            }
        }else{
            state = -5;
        }
        return state;
    }

    /**
     * 広告の表示時間を設定する
     * @param fadeoutInterval フェードアウトインターバル
     * @return 成否
     */
    private int setFadeoutTime(final long fadeoutInterval) {
        int state = -32768;
        if(0 <= fadeoutInterval){
            try{
                fadeoutTime = fadeoutInterval;
                if (adView.getVisibility() == View.VISIBLE) {
                    cancelFadeoutTimer();
                    startFadeoutTimer();
                }
                state = 0;
            }catch (Exception ex){
                Log.error("SponsorPay setFadeoutTime failed:" + ex);
            }
        } else {
            state = -5;
        }
        return state;
    }

    /**
     * フェードアウトタイマーを開始する
     */
    private void startFadeoutTimer() {
        // Each start makes a new Timer and schedules the task once, so the previous timer must be
        // cancelled first or it fires too.
        if (0 != fadeoutTime) {
            try{
                fadeoutTimer = new Timer();
                fadeoutTask = new FadeoutTimerTask(this);
                fadeoutTimer.schedule(fadeoutTask, fadeoutTime);
            }catch(Exception e){
                Log.error("SponsorPay FadeoutTimer start failed:" + e);
            }
        }
    }

    /**
     * フェードアウトタイマーをキャンセルする
     */
    private void cancelFadeoutTimer() {
        try{
            // Both the task and its Timer are cancelled and cleared so that a later start begins
            // fresh; with nothing running this does nothing.
            if (fadeoutTask != null) {
                fadeoutTask.cancel();
                fadeoutTask = null;
            }
            if (fadeoutTimer != null) {
                fadeoutTimer.cancel();
                fadeoutTimer = null;
            }
        }catch(Exception e){
            Log.error("SponsorPay FadeoutTimer cancel failed:" + e);
        }
    }

    /**
     * リフレッシュタイマーを開始する
     */
    void startRefreshTimer() {
        // One-shot: BannerUpdater restarts this timer after each refresh while the banner is
        // visible, which makes the rotation repeat.
        if (0 != refreshTime) {
            try{
                refreshTimer = new Timer();
                refreshTask = new RefreshTimerTask(this);
                refreshTimer.schedule(refreshTask, refreshTime);
            }catch(Exception e){
                Log.error("SponsorPay RefreshTimer start failed:" + e);
            }
        }
    }

    /**
     * リフレッシュタイマーをキャンセルする
     */
    void cancelRefreshTimer() {
        try{
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
        }catch(Exception e){
            Log.error("SponsorPay RefreshTimer cancel failed:" + e);
        }
    }

    /**
     * 広告の各種パラメータをセットします。
     * @param key 種別
     * @param value 値
     * @return 設定の成否
     */
    @Override
    public int setAdValues(final int key, final int value) {
        // Stays -5 only for a position value outside the six accepted ones.
        int result = -5;

        try{
            switch ( key ) {
            case 12544: // 表示位置
                boolean isValid = false;
                switch(value) {
                // Each accepted value is a top or bottom bit plus one horizontal bit, for example
                // 3 = 1|2 top-left, 33 = 1|0x20 top-center and 12 = 8|4 bottom-right.
                case 3:  // 上・左
                case 33: // 上・中央
                case 5:  // 上・右
                case 10: // 下・左
                case 40: // 下・中央
                case 12: // 下・右
                    isValid = true;
                    break;
                default:
                    break;
                }
                if ( isValid ) {
                    result = 0;
                    // The same position returns 0 without a relayout; a new one is stored now and
                    // laid out later on the main looper.
                    if ( position != value ) {
                        position = value;
                        this.handler.post( new RelayoutRunnable(this) );
                    }
                }
                break;
            case 13056: // リフレッシュ間隔
                // The int value widens to long, so negative values still reach the -5 check.
                result = setRefreshTime(value);
                break;
            case 13057: // 表示時間
                result = setFadeoutTime(value);
                break;

            default:
                result = -2;
                break;
            }
        }catch(Exception e){
            Log.error("SponsorPay setAdValues: " + e.toString());
            result = -32768;
        }
        return result;
    }

    /**
     * 広告の位置とサイズを取得します。
     * positionのビット: 1=上, 2=左, 4=右, 8=下, 0x20=水平中央
     * @param values 結果を格納したint配列（x, y, 幅, 高さ）
     * @return 取得の成否
     */
    @Override
    public int getAdInfo(final int []values) {
        int result = 0;
        int x = 0;
        int y = 0;
        // Bottom bits are tested before top bits, so a mask with both 8 and 1 set counts as
        // bottom.
        if ( ( position & 8 ) != 0
             && ( position & 2 ) != 0 ) {
            x = 0;
            y = containerHeight - adHeight;
        }
        else if ( ( position & 8 ) != 0
                  && ( position & 0x20 ) != 0 ) {
            // Example: a 480 by 800 container, a 320 by 50 ad and position 40 give x = 240 - 160 =
            // 80 and y = 750; integer division drops odd halves.
            x = containerWidth/2 - adWidth/2;
            y = containerHeight - adHeight;
        }
        else if ( ( position & 8 ) != 0
                  && ( position & 4 ) != 0 ) {
            x = containerWidth - adWidth;
            y = containerHeight - adHeight;
        }
        else if ( ( position & 1 ) != 0
                  && ( position & 2 ) != 0 ) {
            x = 0;
            y = 0;
        }
        else if ( ( position & 1 ) != 0
                  && ( position & 0x20 ) != 0 ) {
            x = containerWidth/2 - adWidth/2;
            y = 0;
        }
        else if ( ( position & 1 ) != 0
                  && ( position & 4 ) != 0 ) {
            x = containerWidth - adWidth;
            y = 0;
        }
        else {
            // Position 0, or any mask without a vertical and horizontal bit pair, returns -1 and
            // leaves values unchanged.
            result = -1;
        }
        // values needs at least four slots: x, y, width and height.
        if ( result == 0 ) {
            values[0] = x;
            values[1] = y;
            values[2] = adWidth;
            values[3] = adHeight;
        }
        return result;
    }

    /**
     * 広告表示有無設定
     * @param adVisibility 広告表示状態
     * @return result 実行の成否
     */
    @Override
    public int setAdVisibility(final int adVisibility) {
        int result = 0;

        try{
            // Only 0 and 1 are accepted; any other value returns -5 without changing anything.
            if(adVisibility == 0){
                visibility = View.INVISIBLE;
                // A hide is queued only when the view is shown and no hide is already pending, but
                // the request is always recorded in visibility.
                if (adView.getVisibility() == View.VISIBLE &&
                    lastVisibility != View.INVISIBLE)
                {
                    lastVisibility = View.INVISIBLE;
                    postVisibilityUpdate();
                }
            }else if (adVisibility == 1) {
                visibility = View.VISIBLE;
                // With no items yet, the show is deferred: visibility is recorded and onAdUpdated
                // carries it out later.
                if (adItems.size() > 0 && adView.getVisibility() == View.INVISIBLE &&
                    lastVisibility != View.VISIBLE)
                {
                    lastVisibility = View.VISIBLE;
                    postVisibilityUpdate();
                }
            } else {
                result = -5;
            }
        }catch(Exception e){
            Log.error("SponsorPay setAdVisibility: " + e.toString());
            result = -32768;
        }
        return result;
    }


    /**
     * 広告の表示、非表示を実行する
     * ToggleVisibilityRunnable経由でビューを更新している
     */
    private void postVisibilityUpdate(){
        handler.post(new ToggleVisibilityRunnable(this));
    }
    /**
     * 広告の表示停止
     */
    public void stop(){
        // Both timers are cancelled so that neither fires after stopping, and visibility becomes
        // INVISIBLE so that a later item update does not reshow the banner.
        try{
            cancelFadeoutTimer();
            cancelRefreshTimer();
            visibility = View.INVISIBLE;
            adView.setVisibility(View.INVISIBLE);
        }catch(Exception e){
            Log.error("SponsorPay stoping failed:" + e);
        }
    }
    /**
     * 広告ビューの配置位置を設定し、レイアウトとアニメーションを更新する
     * @param newPosition 指定ポジション
     * @return 成否
     */
    public int layoutAdView(final int newPosition) {
        RelativeLayout.LayoutParams layoutParams;
        int ruleHorizontal = RelativeLayout.ALIGN_PARENT_LEFT;
        int ruleVertical = RelativeLayout.ALIGN_PARENT_BOTTOM;

        View view = adView;

        // 8: 下端に配置（下からスライドする）
        int direction = 1;
        // direction stays 1 for top positions, which slide from above; bottom positions set 8 and
        // slide from below.
        if ( ( newPosition & 8 ) != 0
             && ( newPosition & 2 ) != 0 ) {
            direction = 8;

            ruleHorizontal = RelativeLayout.ALIGN_PARENT_LEFT;
            ruleVertical = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }
        else if ( ( newPosition & 8 ) != 0
                  && ( newPosition & 0x20 ) != 0 ) {
            direction = 8;

            ruleHorizontal = RelativeLayout.CENTER_HORIZONTAL;
            ruleVertical = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }
        else if ( ( newPosition & 8 ) != 0
                  && ( newPosition & 4 ) != 0 ) {
            direction = 8;

            ruleHorizontal = RelativeLayout.ALIGN_PARENT_RIGHT;
            ruleVertical = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }
        else if ( ( newPosition & 1 ) != 0
                  && ( newPosition & 2 ) != 0 ) {

            ruleHorizontal = RelativeLayout.ALIGN_PARENT_LEFT;
            ruleVertical = RelativeLayout.ALIGN_PARENT_TOP;
        }
        else if ( ( newPosition & 1 ) != 0
                  && ( newPosition & 0x20 ) != 0 ) {

            ruleHorizontal = RelativeLayout.CENTER_HORIZONTAL;
            ruleVertical = RelativeLayout.ALIGN_PARENT_TOP;
        }
        else if ( ( newPosition & 1 ) != 0
                  && ( newPosition & 4 ) != 0 ) {

            ruleHorizontal = RelativeLayout.ALIGN_PARENT_RIGHT;
            ruleVertical = RelativeLayout.ALIGN_PARENT_TOP;
        }
        else {
            Log.error("Invalid params");
            // Invalid masks, 0 included, return -1 before anything changes, so the previous layout
            // and animations stay.
            return -1;
        }


        // Set the view params as per their layout
        Log.debug("SponsorPay Set view size(" + adWidth + "," + adHeight + ")");

        layoutParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
        layoutParams.addRule(ruleHorizontal);
        layoutParams.addRule(ruleVertical);
        // Replaces the view's params with the ad size and two alignment rules; for example, 40
        // gives CENTER_HORIZONTAL plus ALIGN_PARENT_BOTTOM.
        super.updateViewLayout(view, layoutParams);

        int height = adHeight;
        Animation iAnime;
        Animation oAnime;
        if(direction == 8){
            // Offsets are one ad height in pixels: a bottom banner slides in from adHeight below
            // and back out downward, and a top banner uses -adHeight.
            iAnime = new TranslateAnimation(0, 0, height, 0);
            oAnime = new TranslateAnimation(0, 0, 0, height);
        }else{
            iAnime = new TranslateAnimation(0, 0, -height, 0);
            oAnime = new TranslateAnimation(0, 0, 0, -height);
        }

        iAnime.setDuration(200);
        oAnime.setDuration(200);

        inAnimation = iAnime;
        outAnimation = oAnime;
        
        if ( newPosition != 0 ) {
            position = newPosition;
        }
        
        return 0;
    }

    /**
     * 表示アニメーションを開始し、フェードアウトタイマーを起動する
     */
    public void startShowAnimation() {
        // visibleShown turns repeat calls into no-ops until a hide runs, so the in animation and
        // the fadeout timer start once per showing.
        if (!visibleShown) {
            try {
                Log.debug("SponsorPay start visibleAnimation(mAdView:" + adView + ", mInAnimation:" + inAnimation + ")");
                adView.startAnimation(inAnimation);
                visibleShown = true;
            } catch (Exception ex) {
                Log.error("SponsorPay visibleAnimation faild:" + ex.toString());
            }
            startFadeoutTimer();
        }
    }
    /**
     * True between a show animation and the next hide animation; stop() does not reset it.
     */
    private boolean visibleShown;
    /**
     * 非表示アニメーションを開始する。表示中でなければ表示を停止する
     */
    public void startHideAnimation() {
        if (visibleShown) {
            try {
                // Each hide gets a fresh AnimationEndListener, which stops the banner and posts a
                // refresh once the slide ends, so the view goes invisible only after the
                // animation.
                outAnimation.setAnimationListener(new AnimationEndListener(this));
                Log.debug("SponsorPay start invisibleAnimation");
                adView.startAnimation(outAnimation);
                visibleShown = false;
            } catch (Exception ex) {
                Log.error("SponsorPay invisibleAnimation faild:" + ex.toString());
            }
            cancelFadeoutTimer();
        }else{
            // With no show animation on record, the banner is stopped at once, without a slide.
            stop();
        }
    }

    /**
     * 広告を停止し、ビューを破棄する
     */
    public void destroy() {
        try {
            // stop() runs while adView still exists. Afterwards adView is null, which
            // RelayoutRunnable, BannerUpdater and ToggleVisibilityRunnable check before touching
            // it.
            stop();
            adItems.clear();
            this.removeView( adView );
            adView = null;
        } catch (Exception ex) {
            Log.error("SponsorPay destroy erorr:" + ex.toString());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == adView) {
            try {
                // The current item comes from the last BannerUpdater run; a click before any item,
                // or on a non-SponsorPay item, throws and is only logged.
                SponsorPayAdItem adAdWall = (SponsorPayAdItem)adwallAd;
                String appKey = AdwallUtil.getAppKey(context, appId);
                adAdWall.getLauncher().launch(activity, appKey, userId, "1",
                        Long.toString(System.currentTimeMillis()));
            } catch (Exception ex) {
                Log.error("SponcerPayBanner onClick failed. " + ex);
            }
        }
    }
}
