/*
 * Click listener that closes the error dialog and finishes its purchase screen with
 * RESULT_CANCELED. Unlike the 12xx listener, it does not call releaseBilling.
 */
package com.norratro.purchase;

import android.app.Activity;
import android.view.View;

/** The main button of the 10xx errors (loading a screen's data): closes the dialog and the screen, cancelled. */
final class ErrorDialog1000ButtonListener implements View.OnClickListener {
	final PurchaseActivityBase activity;

	ErrorDialog1000ButtonListener(PurchaseActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeErrorDialog();
		activity.finishWithResult(Activity.RESULT_CANCELED);
	}
}
