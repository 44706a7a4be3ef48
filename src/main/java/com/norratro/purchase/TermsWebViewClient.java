/*
 * Drives the web view on the terms screen. onReceivedError clears loadSucceeded, and
 * onPageFinished then either reveals the page or records a network error and shows dialog 1000.
 * The loading indicator is hidden in both cases.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.utils.BaseWebViewClient;
import com.norratro.utils.android.Log;

class TermsWebViewClient extends BaseWebViewClient {

	/** Controller component causing this WebViewClient */
	final TermsActivity activity;
	
	/** Flag to check resource load */
    boolean loadSucceeded = true;
		
	private TermsWebViewClient(TermsActivity activity) {
		this.activity = activity;
	}

	TermsWebViewClient(TermsActivity activity, byte ignored) {
		this(activity);
	}

    @Override
    public void onPageFinished(WebView view, String url) {
        // Once an error has cleared the flag, later page finishes also take the error branch
        // unless the flag is reset.
        if (loadSucceeded) {
        	// In case of 'loadSucceeded', the frame is closed. 
            activity.findViewById(R.id.loadingIndicator).setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            view.requestFocus(View.FOCUS_DOWN);
        } else {
        	activity.findViewById(R.id.loadingIndicator).setVisibility(View.GONE);
        	ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInternal(InternalErrorType.NETWORK_COMMUNICATION));
            activity.showDialog(1000);
        }
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        loadSucceeded = false;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	Log.d("shouldOverrideUrlLoading:" + url);
        boolean result = false;
        // Example: a mailto: or tel: URL fails all three prefix checks. It is opened through
        // ACTION_VIEW, and true is returned so the web view does not load it itself.
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
        	try {
                // Launch the other browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Any failure to start the activity, such as no app handling the scheme, is
                // swallowed, and the URL is still reported as handled.
                activity.startActivity(intent);
			} catch (Exception e) {
				// Intentionally, ignore all kinds of Exceptions occurred. 
			}
            result = true;
        } else {
            // http, https and file URLs follow the base client's handling.
            result = super.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }

}
