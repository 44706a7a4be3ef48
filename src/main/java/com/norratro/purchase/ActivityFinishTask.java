/*
 * Runs on its own thread after logging a time-out: it disables the billing activity, finishes it,
 * then posts an ActivityFinishRunnable to the activity's handler.
 */
package com.norratro.purchase;

import com.norratro.utils.android.Log;

class ActivityFinishTask extends Thread {
	
	/** Controller component causing this Thread */
	final InAppBillingActivity activity;

	private ActivityFinishTask(InAppBillingActivity activity) {
		this.activity = activity;
	}

	ActivityFinishTask(InAppBillingActivity activity, byte ignored) {
		this(activity);
	}
	
	@Override
	public void run() {
		Log.d("ActivityFinishTask: Time out.");
		activity.setEnabled(false);

		activity.finishActivity();

		activity.handler.post(new ActivityFinishRunnable(this));
	}
	
}
