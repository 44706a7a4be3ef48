/*
 * A ProgressDialog on context left at its default settings, cancelable included; the constructor
 * sets nothing else.
 */
package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;
import android.content.Context;

/** The install's progress: a bar while downloading, a spinner while installing. */
final class InstallProgressDialog extends ProgressDialog {
	InstallProgressDialog(Object owner, Context context) {
		super(context);
	}
}
