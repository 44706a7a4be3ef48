/*
 * Treats dismissing a JavaScript confirm dialog as a Cancel answer: cancel() makes the page's
 * confirm call return false.
 */
package com.norratro.sns;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class ConfirmCancelListener
		implements
			DialogInterface.OnCancelListener {
	final JacketChromeClient owner;
	final JsResult result;

	ConfirmCancelListener(JacketChromeClient owner,
			JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	public void onCancel(DialogInterface dialog) {
		result.cancel();
	}
}
