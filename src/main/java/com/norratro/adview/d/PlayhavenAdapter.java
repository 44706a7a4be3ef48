/*
 * Drives PlayHaven content requests for one placement. setAdValues with key 13312 builds a value
 * from the slot's prefix and rebuilds the request when that value changes, requestContent preloads
 * it once state has reached Initialized, and show() displays it. The adapter is also the request's
 * listener: a completed request is replaced by a freshly preloaded one, a failure retries the
 * current phase, and purchases and rewards go to Runtime.AdviewCallback. state holds ordinals of
 * ab, so its comparisons depend on that enum's order.
 */
package com.norratro.adview.d;

import android.app.Activity;

import com.acrodea.vividruntime.launcher.Runtime;
import com.norratro.utils.android.Log;
import com.playhaven.src.publishersdk.content.PHPurchase;
import com.playhaven.src.publishersdk.content.PHReward;
import com.playhaven.src.publishersdk.content.ab;
import com.playhaven.src.publishersdk.content.ac;
import com.playhaven.src.publishersdk.content.ad;
import com.playhaven.src.publishersdk.content.u;
import com.playhaven.src.publishersdk.content.x;

import org.json.JSONObject;

/**
 * Playhaven広告アダプタです。
 */
public final class PlayhavenAdapter implements
		ac,
		ad,
		x {
    private Activity activity;
    private String publisherToken;
    private String placement;
    private int slot;
    private String[] valuePrefixes;
    private String[] adValues;
    private u request;

    /**
     * Starts at 0, and requestContent builds nothing until it is at least Initialized.ordinal().
     */
    private int state;
    /**
     * Static, so shared by every adapter instance; show() on slot 1 needs one of these two flags
     * to be true.
     */
    private static boolean adReady = false;
    private static boolean adShown = false;
    private PHPurchase lastPurchase;

    /**
     * コンストラクタ
     */
    public PlayhavenAdapter(final Activity activity, final String publisherToken, final String placement,
            final int slot, final String[] valuePrefixes){
        this.activity = activity;
        this.publisherToken = publisherToken;
        this.placement = placement;
        this.slot = slot;
        this.valuePrefixes = valuePrefixes;
        // Holds one value per prefix, all empty at first; show() refuses while the current slot's
        // value is empty, and slot must index valuePrefixes.
        this.adValues = new String[valuePrefixes.length];
        java.util.Arrays.fill(adValues, "");
    }

    /**
     * 現在のスロットの広告値を更新し、変更があればリクエストを作り直します。
     * @param value 値
     * @return int 成否
     */
    private int applyAdValue(final int value) {
        int result = 0;
        // Example: prefix "p" and value 5 give "p5"; setting 5 again changes nothing and sends no
        // new request.
        String newValue = valuePrefixes[slot] + value;
        if (!adValues[slot].equals(newValue)) {
            adValues[slot] = newValue;
            // The old request is torn down first, because callbacks are matched against request by
            // identity and must stop applying to it.
            if (request != null) {
                destroyRequest();
            }
            requestContent(activity);
        }

        return result;
    }

    /**
     * 初期化済みの場合のみ、コンテンツリクエストを生成してプリロードします。
     * @param activity アクティビティ
     * @return int 成否
     */
    private int requestContent(Activity activity) {
        int result = -8;

        try {
            // Below Initialized no request is made and -8 is returned.
            if (state >= ab.Initialized.ordinal()) {
                u req = new u(activity, adValues[slot]);
                req.a(false);
                req.a((x) this);
                req.a((ad) this);
                req.a((ac) this);

                request = req;
                // Starts preloading, and the Preloading state tells the failure handler to retry
                // with i().
                request.i();
                state = ab.Preloading.ordinal();
                result = 0;
            }
        } catch (Exception e) {
        }

        return result;
    }

    private void destroyRequest() {
		try {
			if (request != null) {
				request.e();
				request = null;
			}
		} catch (Exception e) {
		}
	}

    /**
     * 広告を表示します。
     * @return int 実行の成否
     */
    public int show() {
		int result = -8;
		try {
			if (!publisherToken.equals("")
					&& !placement.equals("")
					&& !adValues[slot].equals("")
					&& (slot != 1 || adReady || adShown)) {
				// If no request exists, one is created here; when state is still below Initialized
				// none is made, so b() throws and -32768 is returned.
				if (null == request)
					requestContent(activity);
				request.b();
				state = ab.DisplayingContent.ordinal();
				result = 0;
			}
		} catch (Exception e) {
			result = -32768;
		}
		return result;
	}

    /**
     * 広告の各種パラメータをセットします。
     * @param key 種別
     * @param value 値
     * @return int 設定の成否
     */
    public int setAdValues(int key, int value) {
        int result;
        switch (key) {
              case 13312:
                try {
                    result = applyAdValue(value);
                } catch (Exception e) {
                    result = -32768;
                }
                break;
              default:
                result = -2;
                break;
              }
        return result;
    }

   /**
    * リクエスト失敗時のイベントハンドラ。
    * @param content PlayHaven Content
    * @param err 発生した例外
    */
  @Override
  public void a(final com.playhaven.src.common.a content, final Exception err) {
    // Only the current request counts. A failure retries preloading or display according to state,
    // and in any other state nothing happens.
    if (content == request) {
      if (state == ab.Preloading.ordinal()) {
        request.i();
      } else if (state == ab.DisplayingContent.ordinal()) {
      request.b();
    }
    }
  }

   /**
    * JSONデータを受け取るイベントハンドラ。何もしない。
    * @param content PlayHaven Content
    * @param response 受信したJSONデータ
    */
  @Override
  public void a(final com.playhaven.src.common.a content, final JSONObject response) {
  }

    /**
     * 購入商品のPreコールバック
     * @param purchase PHPurchaseオブジェクト
     */
    @Override
    public void a(final PHPurchase purchase){
        Log.debug("Playhaven shouldMakePurchase: ItemName:" + purchase.a + " Quantity:"+purchase.d);

        // Kept as the latest purchase, then passed to the runtime with type 2, while rewards use
        // type 1.
        lastPurchase = purchase;
        Runtime.AdviewCallback(purchase.a,purchase.d,2);
    }

    /**
     * 商品報酬の受け取り
     * @param reward PHRewardオブジェクト
     */
    @Override
    public void a(final PHReward reward) {
        Log.debug("Playhaven unlockedReward: ItemName:" + reward.a + " Quantity:"+reward.b);
        Runtime.AdviewCallback(reward.a,reward.b,1);

    }



    /**
     * ロード完了を知らせるイベントハンドラ。
     * @param content Library content request object.
     */
    @Override
    public void a(u content) {
        if (content == request) {
            // After the request completes it is destroyed and a new one is preloaded, so a fresh
            // request is ready for the next show().
            state = ab.Done.ordinal();
            destroyRequest();
            requestContent(activity);
        }
    }

}
