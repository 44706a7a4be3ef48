/*
 * Stand-in for the store licensing library's checker. The licence server is not part of this
 * project, and this stand-in always refuses: every check ends in dontAllow (not licensed).
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	static final int NOT_LICENSED = 0x0231;

	public LicenseChecker(Context context, String publicKey) {
	}

	/**
	 * Always refuses; the library's checker asks the licensing service.
	 */
	public void checkAccess(final LicenseCheckerCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				callback.dontAllow(NOT_LICENSED);
			}
		}).start();
	}
}
