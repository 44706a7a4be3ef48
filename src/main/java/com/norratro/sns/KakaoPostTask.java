/*
 * Runnable that passes one prepared message to a ShareService when it runs. JsBridgeTask posts it
 * to a Handler, so the share executes on that handler's thread.
 */
package com.norratro.sns;

import com.norratro.utils.service.ShareService;

final class KakaoPostTask implements Runnable {
	final JsBridgeTask task;
	final ShareService shareService;
	final String message;

	KakaoPostTask(JsBridgeTask task,
			ShareService shareService, String message) {
		this.task = task;
		this.shareService = shareService;
		this.message = message;
	}

	public void run() {
		shareService.execute(message);
	}
}
