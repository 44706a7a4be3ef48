/*
 * Runnable that creates a ShareService from the JacketView's context only when it runs, then
 * executes it with the given message.
 */
package com.norratro.sns;

import android.content.Context;

import com.norratro.utils.service.ShareService;

final class ShareRunnable implements Runnable {
	final JacketView.JI owner;
	final String msg;

	ShareRunnable(JacketView.JI owner, String msg) {
		this.owner = owner;
		this.msg = msg;
	}

	public void run() {
		Context context = owner.getView().getContext();
		ShareService shareService = new ShareService(
				context, 0);
		shareService.execute(msg);
	}
}
