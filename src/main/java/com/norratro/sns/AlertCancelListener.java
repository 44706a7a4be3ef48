/*
 * Confirms the JsResult when a JavaScript alert dialog is dismissed, so the page's alert call
 * returns exactly as if OK had been pressed.
 */
package com.norratro.sns;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class AlertCancelListener
		implements
			DialogInterface.OnCancelListener {
	final JacketChromeClient owner;
	final JsResult result;

	AlertCancelListener(JacketChromeClient owner,
			JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	public void onCancel(DialogInterface dialog) {
		result.confirm();
	}
}
