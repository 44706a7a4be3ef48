/*
 * Web view client that keeps http and file URLs inside the web view and passes every other scheme
 * to the system as a VIEW intent. It resubmits forms without prompting. On a load error it flags
 * the JacketView and shows the bundled, locale-resolved error page.
 */
package com.norratro.sns;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebView;

import com.norratro.utils.BaseWebViewClient;
import com.norratro.utils.android.Log;
import com.norratro.utils.service.LocaleUrl;

/**
 * WebViewClient拡張
 * 
 */
public class JacketWebViewClient extends BaseWebViewClient {
	/**
	 * Used only to start activities for URLs whose scheme the web view does not keep.
	 */
	private Context context;
	final JacketView view;

	/**
	 * WebViewClient拡張
	 */
	public JacketWebViewClient(JacketView view, Context context) {
		this.view = view;
		this.context = context;
	}

	/* ------------------------------------------------
	 * /* WebViewClientのメソッドオーバーライド
	 * ------------------------------------------------
	 */

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		Log.debug("onFormResubmission view:" + view + " dontResend:" + dontResend
				+ " resend:" + resend);
		// The form data is sent again immediately, and the dontResend message is never used.
		resend.sendToTarget();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// The WebView parameter shadows the field of the same name, so this.view refers to the
		// JacketView. The error flag is set there before the error page is loaded.
		this.view.setReceivedError(true);
        // エラーページを表示する。
        view.loadUrl(LocaleUrl.resolve(this.view.getContext(),
        		"file:///android_asset/ggee/jacket/%locale%/view/error.html"));
	}

    /**
     * WebView内で処理できないURLをロードする際の処理を実装する。
     * http/file以外のURLの場合は外部アプリによって処理する。
     * 
     * @param view WebView。
     * @param url ロードするURL。
     * @return http/file以外のURLの場合はtrue、それ以外はsuper.shouldOverrideUrlLoading()の結果。
     */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // These are prefix checks, so https and any scheme beginning with "file" also stay in the
        // view, while a URL such as "tel:" fails both checks and goes to startActivity.
        if(url.startsWith("http") || url.startsWith("file")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        try {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch(Exception e) {}
        // Returns true even when no app could handle the intent and the exception was swallowed,
        // so the web view never tries to load such URLs itself.
        return true;
    }
}
