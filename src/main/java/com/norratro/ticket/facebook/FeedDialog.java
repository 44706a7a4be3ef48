/*
 * Wraps the Facebook SDK's feed WebDialog. show builds the dialog with the active session and the
 * post parameters, and its completion callback records the outcome before it tells the listener.
 * Callers then read isSucceeded and, on failure, getErrorCode.
 */
package com.norratro.ticket.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

/** Facebook's web feed dialog, posting to the wall of to. Until it answers it counts as cancelled (-9). */
final class FeedDialog implements DialogView {
	private final Activity activity;
	private final Bundle params;
	private final String to;
	private Dialog dialog;
	private boolean succeeded;
	/**
	 * Stays -9 after a success because it is written only on failure, so check isSucceeded before
	 * reading it.
	 */
	private int errorCode = -9;

	FeedDialog(Activity activity, Bundle params, String to) {
		this.activity = activity;
		this.params = params;
		this.to = to;
	}

	@Override
	public void show(final DialogResultListener listener) {
		dialog = new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), params)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					public void onComplete(Bundle values, FacebookException error) {
						// A post counts only when the dialog returns a post_id; a completion with
						// no error but no post_id is a failure with code -9.
						succeeded = error == null && values != null && values.containsKey("post_id");
						if (!succeeded) {
							// Example: closing the dialog gives FacebookOperationCanceledException
							// and so -9; any other FacebookException gives -6.
							errorCode = error == null || error instanceof FacebookOperationCanceledException ? -9 : -6;
						}
						// Called on every completion, so listener must not be null here.
						listener.onResult(succeeded);
					}
				}).setTo(to).build();
		dialog.show();
	}

	@Override
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	boolean isSucceeded() {
		return succeeded;
	}

	int getErrorCode() {
		return errorCode;
	}
}
