/*
 * Runnable that executes a ShareService with a prepared message. JsBridgeTask queues it on a
 * Handler, so it runs on that handler's thread instead of the caller's.
 */
package com.norratro.sns;

import com.norratro.utils.service.ShareService;

final class LinePostTask implements Runnable {
	final JsBridgeTask task;
	final ShareService shareService;
	final String message;

	LinePostTask(JsBridgeTask task, ShareService shareService,
			String message) {
		this.task = task;
		this.shareService = shareService;
		this.message = message;
	}

	public void run() {
		shareService.execute(message);
	}
}
