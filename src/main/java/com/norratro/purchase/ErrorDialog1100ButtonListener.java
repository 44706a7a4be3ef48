/*
 * Click listener that only closes the error dialog, so the screen stays open and the user can
 * retry the step.
 */
package com.norratro.purchase;

import android.view.View;

/** The main button of the 11xx errors (a step the user can try again): closes the dialog, the screen stays. */
final class ErrorDialog1100ButtonListener implements View.OnClickListener {
	final PurchaseActivityBase activity;

	ErrorDialog1100ButtonListener(PurchaseActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeErrorDialog();
	}
}
