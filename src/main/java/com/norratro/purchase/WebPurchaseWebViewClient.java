/*
 * Drives the web view on the web purchase page and reports its load state to the activity through
 * pageLoaded. The flag is false when a page starts and true when it finishes, whether or not the
 * load worked. An error seen by onReceivedError makes onPageFinished record a network error and
 * show dialog 1000.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.utils.BaseWebViewClient;
import com.norratro.utils.android.Log;

class WebPurchaseWebViewClient extends BaseWebViewClient {
	
	/** Controller component causing this WebViewClient */
	final WebPurchaseActivity activity;
	
	/** Flag to check resource load */
    boolean loadSucceeded = true;
	
	private WebPurchaseWebViewClient(WebPurchaseActivity activity) {
		this.activity = activity;
	}

	WebPurchaseWebViewClient(WebPurchaseActivity activity, byte ignored) {
		this(activity);
	}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	Log.d("shouldOverrideUrlLoading:" + url);
        boolean result = false;
        // Same routing as the terms client: URLs without an http, https or file prefix are opened
        // externally and reported as handled, and launch failures are ignored.
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
        	try {
                // Launch the other browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
			} catch (Exception e) {
				// Intentionally, ignore all kinds of Exceptions occurred. 
			}
            result = true;
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	activity.pageLoaded = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    	Log.d("MyWebViewClient:onPageFinished():url=" + url);

        if (loadSucceeded) {

        	// Once activity.paymentId is set, a finished page does not reveal the web view or hide
        	// the indicator.
        	if (activity.paymentId == null) {
	        	// In case of 'loadSucceeded', the frame is closed. 
	            activity.findViewById(R.id.loadingIndicator).setVisibility(View.GONE);
	            view.setVisibility(View.VISIBLE);
	            view.requestFocus(View.FOCUS_DOWN);
        	}

        } else {
        	ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInternal(InternalErrorType.NETWORK_COMMUNICATION));
            activity.showDialog(1000);
        }
        // Set even on failure, so pageLoaded means that loading has ended, not that it succeeded.
        activity.pageLoaded = true;
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        loadSucceeded = false;
    }
}
