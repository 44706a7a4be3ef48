/*
 * Runnable that clears lockPurchaseStart on its task's bridge when it runs, so a new purchase may
 * start.
 */
package com.norratro.purchase;

/** Ends the lock that keeps the page from starting a second purchase at once. */
final class DelayedPostCallback implements Runnable {
	final DelayedPostTask task;

	DelayedPostCallback(DelayedPostTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.bridge.lockPurchaseStart = false;
	}
}
