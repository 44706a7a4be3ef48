/*
 * Each run posts a new DelayedPostCallback to the purchase web view's handler with a 2000 ms
 * delay.
 */
package com.norratro.purchase;

/**
 * 2秒後に処理を実行するよう購入画面のハンドラへ登録する
 */
final class DelayedPostTask implements Runnable {
    final SocialPurchaseWebView.SocialPurchaseJI bridge;


    DelayedPostTask(SocialPurchaseWebView.SocialPurchaseJI parent) {
        this.bridge = parent;
    }

    @Override
    public final void run() {
        bridge.webView.handler.postDelayed(new DelayedPostCallback(this), 2000L);
    }
}
