/*
 * Click listener that closes the error dialog before asking the activity to open the terms screen.
 */
package com.norratro.purchase;

import android.view.View;

/** The x005 error's second button: closes the dialog and opens the terms of purchase. */
final class ErrorDialogAltButtonListener implements View.OnClickListener {
	final PurchaseActivityBase activity;

	ErrorDialogAltButtonListener(PurchaseActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeErrorDialog();
		activity.openTermsActivity();
	}
}
