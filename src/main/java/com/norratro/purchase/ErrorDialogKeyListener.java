/*
 * Key listener for the purchase error dialogs. Releasing BACK closes the dialog and finishes the
 * screen cancelled.
 */
package com.norratro.purchase;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/** BACK on an error dialog closes it and the screen, cancelled; SEARCH is swallowed. */
final class ErrorDialogKeyListener implements DialogInterface.OnKeyListener {
	final PurchaseActivityBase activity;

	ErrorDialogKeyListener(PurchaseActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			activity.closeErrorDialog();
			activity.finishWithResult(Activity.RESULT_CANCELED);
			return true;
		}
		// Returning true consumes the key. SEARCH is always consumed, and BACK is consumed on
		// key-down too, so the down event cannot dismiss the dialog before the up event runs the
		// close.
		return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
	}
}
