/*
 * Builds a non-cancelable AlertDialog once. Each show makes a new dialog from the same builder,
 * and only a button closes it.
 */
package com.norratro.utils.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A yes/no question: OK runs ok, Cancel runs cancel (which may be null). */
public class ConfirmDialog {
	private final AlertDialog.Builder builder;

	public ConfirmDialog(Context context, String message, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		builder = new AlertDialog.Builder(context);
		DialogHelper.applyStyle(builder);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, ok);
		// A null cancel still closes the dialog, since AlertDialog buttons dismiss it themselves.
		builder.setNegativeButton(android.R.string.cancel, cancel);
	}

	public AlertDialog show() {
		return builder.show();
	}
}
