/*
 * Shows a yes/no dialog asking whether to post and reports the answer to the listener. show builds
 * and displays the dialog and keeps it for dismiss. Only yes sets succeeded, so isSucceeded stays
 * false after no, after BACK, or before any answer.
 */
package com.norratro.ticket.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norratro.core.ResourceLookup;

/** Asks whether to post: yes succeeds, no (or BACK) does not. */
final class ConfirmDialog implements DialogView {
	private final Activity activity;
	private AlertDialog dialog;
	private boolean succeeded;

	ConfirmDialog(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void show(final DialogResultListener listener) {
		dialog = new AlertDialog.Builder(activity)
				.setMessage(ResourceLookup.getInstance().getId("string", "ggee_facebook_post_confirm"))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// succeeded is set before the listener runs, so the listener can already
						// read true from isSucceeded.
						succeeded = true;
						listener.onResult(true);
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onResult(false);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						listener.onResult(false);
					}
				}).show();
	}

	@Override
	public void dismiss() {
		// Does nothing before show has been called or once the dialog is no longer showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	boolean isSucceeded() {
		return succeeded;
	}
}
