/*
 * Spinner dialog on context that BACK cannot close, so only code can dismiss it.
 */
package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinner shown while game data is checked or removed. */
final class WaitProgressDialog extends ProgressDialog {
	WaitProgressDialog(RpkMessageHandler owner, Context context) {
		super(context);
		setCancelable(false);
	}
}
