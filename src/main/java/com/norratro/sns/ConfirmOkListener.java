/*
 * Handles the OK button of a JavaScript confirm dialog. Confirming the JsResult makes the page's
 * confirm call return true.
 */
package com.norratro.sns;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class ConfirmOkListener implements DialogInterface.OnClickListener {
	final JacketChromeClient owner;
	final JsResult result;

	ConfirmOkListener(JacketChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
