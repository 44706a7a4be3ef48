/*
 * Turns messages from the purchase web page into actions on SocialWebPurchaseActivity. The handler
 * is bound to the Looper of the thread that constructs it. PURCHASE_START starts a coin purchase.
 * PURCHASE_CLOSE and RETURN both hand back the URL from msg.obj as the "returnUrl" extra, the
 * first with RESULT_OK and the second with RESULT_CANCELED, and then finish. CLOSE finishes
 * without setting a result.
 */
package com.norratro.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.Log;

///////////////////////////////////////////////////////
//  購入画面のメッセージを処理するハンドラ
///////////////////////////////////////////////////////
final class PurchaseResultHandler extends Handler{
    final SocialWebPurchaseActivity activity;

    static final int HANDLER_TYPE_PURCHASE_START  = 458754;
    static final int HANDLER_TYPE_PURCHASE_CLOSE  = 458755;
    static final int HANDLER_TYPE_CLOSE           = 458756;
    static final int HANDLER_TYPE_RETURN          = 458757;

    PurchaseResultHandler(final SocialWebPurchaseActivity parent) {
        activity = parent;
    }
    @Override
    public final void handleMessage(final Message msg) {
        // Messages with any other what value are ignored.
        switch(msg.what){
        case HANDLER_TYPE_PURCHASE_START:
            Log.debug("mHandler() HANDLER_TYPE_PURCHASE_START coinid:" + msg.arg1);
            // arg1 carries the coin ID. The parameters are read from activity.purchaseParams at
            // the moment the message is handled.
            activity.startCoinPurchase(activity.purchaseParams,msg.arg1);
            break;
        case HANDLER_TYPE_PURCHASE_CLOSE: {// 購入完了
            Log.debug("mHandler() HANDLER_TYPE_PURCHASE_CLOSE url:" + msg.obj);
            final Intent intent = new Intent();
            intent.putExtra("returnUrl", (String)msg.obj);
            activity.setResult(Activity.RESULT_OK,intent);
            activity.finish();
            break;
        }
        case HANDLER_TYPE_CLOSE:{
            Log.debug("mHandler() HANDLER_TYPE_CLOSE");
            activity.finish();
            break;
        }
        case HANDLER_TYPE_RETURN: {
            Log.debug("mHandler() HANDLER_TYPE_RETURN");
            final Intent i = new Intent();
            i.putExtra("returnUrl", (String) msg.obj);
            activity.setResult(Activity.RESULT_CANCELED, i);
            activity.finish();
            break;
        }
        }
    }
}
