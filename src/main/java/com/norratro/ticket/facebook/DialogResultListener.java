/*
 * Callback that a DialogView calls with whether its dialog succeeded.
 */
package com.norratro.ticket.facebook;

/** Receives a dialog's answer. */
abstract class DialogResultListener {
	abstract void onResult(boolean succeeded);
}
