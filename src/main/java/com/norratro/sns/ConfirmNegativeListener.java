/*
 * Handles the Cancel button of a JavaScript confirm dialog. Cancelling the JsResult makes the
 * page's confirm call return false.
 */
package com.norratro.sns;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class ConfirmNegativeListener implements DialogInterface.OnClickListener {
	final JacketChromeClient owner;
	final JsResult result;

	ConfirmNegativeListener(JacketChromeClient owner,
			JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
