/*
 * Both methods only post to handler, so dialog is read and written on the handler's thread alone,
 * and calls run in the order they were posted.
 */
package com.norratro.utils.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

/** A spinner shown and hidden from a worker thread, on the UI thread through handler. */
public class WaitIndicator {
	private final Handler handler;
	private final Activity activity;
	private ProgressDialog dialog;

	public WaitIndicator(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	public void show() {
		handler.post(new Runnable() {
			public void run() {
				// Guards against a second spinner and against showing over a finishing activity.
				if (dialog == null && !activity.isFinishing()) {
					dialog = ProgressDialog.show(activity, null, null, true, false);
				}
			}
		});
	}

	public void hide() {
		handler.post(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}
}
