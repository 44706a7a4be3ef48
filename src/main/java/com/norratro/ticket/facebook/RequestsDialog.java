/*
 * Wraps the SDK's web requests dialog as a DialogView, so DialogController can show it on the UI
 * thread and block until it finishes. RequestsDialogCompleteListener writes succeeded and
 * errorCode before reporting through resultListener, and callers read both after the wait.
 */
package com.norratro.ticket.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.widget.WebDialog.RequestsDialogBuilder;

/**
* リクエストダイアログ
*/
public final class RequestsDialog implements DialogView {

		private Activity activity;
		DialogResultListener resultListener;
		private Dialog dialog;
		private Bundle bundle;
		private String toUser;
		boolean succeeded = false;
		/**
		 * Starts at -9, the same code a cancel produces, and is overwritten only on failure.
		 */
		int errorCode = -9;

		RequestsDialog(Activity activity, Bundle bundle, String to) {
				this.activity = activity;
				this.bundle = bundle;
			this.toUser = to;
			}

			@Override
			public final void dismiss() {
					if ((dialog != null) && (dialog.isShowing())) {
							dialog.dismiss();
							dialog = null;
					}
			}

			@Override
			public final void show(DialogResultListener listener) {
					resultListener = listener;
					// Built from the active session, the parameter bundle and the target user id
					// each time the dialog is shown.
					dialog = new RequestsDialogBuilder(activity, Session.getActiveSession(), bundle)
					.setOnCompleteListener(new RequestsDialogCompleteListener(this))
					.setTo(toUser)
					.build();
					dialog.show();
			}

			public final boolean isSucceeded() {
					return succeeded;
			}

			public final int getErrorCode() {
					return errorCode;
			}

}
