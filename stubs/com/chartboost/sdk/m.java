/*
 * Stand-in for the Chartboost SDK (a shrunk name that no registry serves), an ad service that is
 * not rebuilt. It keeps the app id and signature, caches an interstitial once a session has
 * started with both, and shows a cached one, asking and telling the delegate as the SDK would;
 * with nothing cached, a show fails to load.
 */
package com.chartboost.sdk;

import android.app.Activity;

public class m {
	private static m instance;
	private p delegate;
	private String appId;
	private String signature;
	private boolean session;
	private boolean cached;
	/** How many interstitials were displayed. */
	public int displayed;

	public static synchronized m a(Activity activity) {
		if (instance == null) {
			instance = new m();
		}
		return instance;
	}

	public void a(p delegate) {
		this.delegate = delegate;
	}

	public void a(String appId) {
		this.appId = appId;
	}

	public void b(String signature) {
		this.signature = signature;
	}

	public void d() {
		session = appId != null && appId.length() > 0 && signature != null && signature.length() > 0;
	}

	public void f() {
		if (session && delegate.a()) {
			cached = true;
		}
	}

	public void e() {
		if (cached && delegate.b()) {
			cached = false;
			displayed++;
		} else {
			delegate.c();
		}
	}
}
