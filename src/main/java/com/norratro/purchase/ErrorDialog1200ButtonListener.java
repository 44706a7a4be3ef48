/*
 * Click listener that closes the error dialog, calls the static
 * PurchaseActivityBase.releaseBilling, and then finishes the screen cancelled. The release comes
 * before the finish.
 */
package com.norratro.purchase;

import android.app.Activity;
import android.view.View;

/** The main button of the 12xx errors (a failed purchase): closes the dialog and the screen, cancelled. */
final class ErrorDialog1200ButtonListener implements View.OnClickListener {
	final PurchaseActivityBase activity;

	ErrorDialog1200ButtonListener(PurchaseActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeErrorDialog();
		PurchaseActivityBase.releaseBilling();
		activity.finishWithResult(Activity.RESULT_CANCELED);
	}
}
