/*
 * Stand-in for the store licensing library's callback (the licence server is not part of this
 * project).
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
