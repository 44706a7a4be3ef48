/*
 * Runnable bound to an ActivityFinishTask. run sets the billing-timeout error code first and then
 * shows dialog 1206 on the task's activity.
 */
package com.norratro.purchase;

/** After the billing timeout, on the UI thread: records the timeout and shows its error. */
final class ActivityFinishRunnable implements Runnable {
	final ActivityFinishTask task;

	ActivityFinishRunnable(ActivityFinishTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeInAppBillingRequestTimeOut());
		task.activity.showErrorDialog(1206);
	}
}
