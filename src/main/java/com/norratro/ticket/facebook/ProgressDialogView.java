/*
 * Indeterminate spinner that the user cannot cancel; show ignores the listener because the spinner
 * never produces an answer.
 */
package com.norratro.ticket.facebook;

import android.app.Activity;
import android.app.ProgressDialog;

/** A spinner that the user cannot cancel, shown while Facebook is asked. */
final class ProgressDialogView implements DialogView {
	private final Activity activity;
	private ProgressDialog dialog;

	ProgressDialogView(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void show(DialogResultListener listener) {
		dialog = ProgressDialog.show(activity, null, null, true, false);
	}

	@Override
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing the field makes a second dismiss do nothing.
			dialog = null;
		}
	}
}
