/*
 * Static helpers that build non-cancelable OK dialogs. The error-code variant formats a message
 * resource and then calls the general show with finish set.
 */
package com.norratro.utils.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.norratro.core.ResourceLookup;

/** The SDK's message dialogs. */
public class DialogHelper {

	/**
	 * Shows msg with an OK button. OK starts intent when there is one, then finishes activity when
	 * finish is set and there is an activity.
	 */
	public static AlertDialog show(final Activity activity, final Context context, String msg,
			final boolean finish, final Intent intent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		applyStyle(builder);
		builder.setMessage(msg);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (intent != null) {
					// The intent starts from context, so activity may be null; in that case only
					// the intent runs.
					context.startActivity(intent);
				}
				if (finish && activity != null) {
					activity.finish();
				}
			}
		});
		// Returned so that callers can dismiss it themselves.
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/** Shows an error code; OK finishes the activity. */
	public static AlertDialog show(Activity activity, Context context, int errorCode) {
		// errorCode is passed as the format argument of that string resource.
		String msg = context.getString(ResourceLookup.getInstance().getId("string", "ggee_error_code_message"),
				errorCode);
		return show(activity, context, msg, true, null);
	}

	/** The SDK's dialogs are answered, not dismissed by a touch outside or by BACK. */
	public static void applyStyle(AlertDialog.Builder builder) {
		// Without this, BACK or a touch outside would close the dialog without running any button.
		builder.setCancelable(false);
	}
}
