/*
 * Stand-in for the Chartboost SDK's delegate (a shrunk name that no registry serves): the
 * questions and events that the SDK sends to the app.
 */
package com.chartboost.sdk;

public abstract class p {
	/** should request an interstitial */
	public boolean a() { return true; }
	/** should display an interstitial */
	public boolean b() { return true; }
	/** an interstitial failed to load */
	public void c() {}
	/** an interstitial was closed */
	public void d() {}
	/** an interstitial was clicked */
	public void e() {}
	/** should show the loading view for More Apps */
	public boolean f() { return true; }
	/** should request More Apps */
	public boolean g() { return true; }
	/** should display More Apps */
	public boolean h() { return true; }
	/** More Apps failed to load */
	public void i() {}
	/** More Apps was closed */
	public void j() {}
	/** More Apps was clicked */
	public void k() {}
}
