/*
 * A pair of synchronized flags used with wait and notifyAll; the first notifyResult wins.
 */
package com.norratro.utils.android;

/**
 * A one-shot latch that carries a boolean: waitForResult blocks until notifyResult is called and
 * returns its value. A notify that comes before the wait is kept, not lost.
 */
public class ResultSignal {
	private boolean notified;
	private boolean result;

	public synchronized boolean waitForResult() {
		while (!notified) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// An interrupt ends the wait with false and restores the interrupt flag for the
				// caller.
				return false;
			}
		}
		return result;
	}

	public synchronized void notifyResult(boolean result) {
		if (notified) {
			// Later notifies are ignored, so the first value stands.
			return;
		}
		this.result = result;
		notified = true;
		notifyAll();
	}
}
