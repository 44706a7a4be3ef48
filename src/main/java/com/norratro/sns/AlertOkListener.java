/*
 * Handles the OK button of a JavaScript alert dialog by confirming the JsResult, which releases
 * the page's waiting alert call.
 */
package com.norratro.sns;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class AlertOkListener implements DialogInterface.OnClickListener {
	final JacketChromeClient owner;
	final JsResult result;

	AlertOkListener(JacketChromeClient owner,
			JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
