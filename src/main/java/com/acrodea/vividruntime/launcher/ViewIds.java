package com.acrodea.vividruntime.launcher;

/** The SDK's view ids by name. */
public class ViewIds {
	public static int sponsorPayIcon = R.id.sponsorPayIcon;
	public static int sponsorPayPayout = R.id.sponsorPayPayout;
	public static int sponsorPayText = R.id.sponsorPayText;
}
