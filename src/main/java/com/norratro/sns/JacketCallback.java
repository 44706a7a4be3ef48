/*
 * Lets a JsBridgeTask reach its view: request an update, deliver the finished callback script, and
 * start or release a loading wait.
 */
package com.norratro.sns;

interface JacketCallback {
	void notifyUpdate();

	void onComplete(String msg);

	void showLoading();

	void hideLoading();
}
