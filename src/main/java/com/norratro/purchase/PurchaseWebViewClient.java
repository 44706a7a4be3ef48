/*
 * Watches navigation in the purchase WebView. A URL that starts with either of the two base URLs
 * held by SocialPurchaseWebView is posted to the view's handler instead of being loaded. Every
 * other URL goes to JacketWebViewClient.
 */
package com.norratro.purchase;

import android.content.Context;
import android.webkit.WebView;

import com.norratro.sns.JacketWebViewClient;
import com.norratro.utils.android.Log;

final class PurchaseWebViewClient extends JacketWebViewClient {
    final SocialPurchaseWebView webView;
    /**
     * 決済に使用するWebViewClientのコンストラクタ
     *
     * @param pwv WebView WebView
     * @param context Context
     */
    public PurchaseWebViewClient(final SocialPurchaseWebView pwv,final Context context){
        super(pwv,context);
        webView = pwv;
    }

    /**
     * 決済の戻り先URLへの遷移を横取りしてハンドラへ通知する
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        Log.debug("shouldOverrideUrlLoading() url:"+url);
        boolean override = false;
        // Returning true stops the WebView from loading the URL, which travels on as the message
        // obj. A null url throws at startsWith.
        if(    url.startsWith(SocialPurchaseWebView.baseUrlOne)
            || url.startsWith(SocialPurchaseWebView.baseUrlTwo)){
            webView.handler.sendMessage(webView.handler.obtainMessage(PurchaseResultHandler.HANDLER_TYPE_RETURN,url));
            override = true;
        }else{
            override = super.shouldOverrideUrlLoading( view, url);
        }
        return override;
    }
}
