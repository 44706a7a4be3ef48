/*
 * Declares the callbacks that the jacket page and screen send to their host: readiness, messages,
 * events, closing, opening a URL, refreshing, account reset, and the pause, resume and destroy
 * lifecycle.
 */
package com.norratro.sns;

/** What the jacket page and screen tell their host: page events and lifecycle. */
public abstract class JacketListener {
	public abstract void onReady();

	public abstract void onMessage(String msg);

	public abstract void onEvent(String eventId, String title, String key);

	public abstract void close();

	public abstract void openUrl(String url);

	public abstract void refresh();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onDestroy();

	public abstract void resetAccount();
}
