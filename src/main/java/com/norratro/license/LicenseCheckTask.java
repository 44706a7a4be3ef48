/*
 * Runs a Google Play license check with the public key from the configuration. It reports the
 * answer to the caller's Handler as a message whose what is allowWhat or denyWhat. The caller
 * constructs it with both codes and then calls start.
 */
package com.norratro.license;

import android.app.Activity;
import android.os.Handler;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.norratro.utils.android.FeedDialog;

/** Asks the store's licensing service whether the user may run this app; posts allowWhat or denyWhat. */
public class LicenseCheckTask {
	private final Activity activity;
	private final Handler handler;
	private final int allowWhat;
	private final int denyWhat;

	public LicenseCheckTask(Activity activity, Handler handler, int allowWhat, int denyWhat) {
		this.activity = activity;
		this.handler = handler;
		this.allowWhat = allowWhat;
		this.denyWhat = denyWhat;
	}

	public void start() {
		new LicenseChecker(activity, FeedDialog.getConfigValue(activity, "ggee_license_public_key"))
				.checkAccess(new LicenseCheckerCallback() {
					public void allow(int reason) {
						// The messages carry no object; the what code alone tells the answer.
						handler.sendMessage(handler.obtainMessage(allowWhat, null));
					}

					public void dontAllow(int reason) {
						handler.sendMessage(handler.obtainMessage(denyWhat, null));
					}

					// An error in the check itself is reported the same way as a denial.
					public void applicationError(int errorCode) {
						handler.sendMessage(handler.obtainMessage(denyWhat, null));
					}
				});
	}
}
