/*
 * Common contract for the Facebook dialogs: show them with a listener, then dismiss them when
 * done.
 */
package com.norratro.ticket.facebook;

/** A dialog that DialogController shows on the UI thread; it reports its answer to the listener. */
interface DialogView {
	/** listener is null for a dialog that answers nothing (a spinner). */
	void show(DialogResultListener listener);

	void dismiss();
}
