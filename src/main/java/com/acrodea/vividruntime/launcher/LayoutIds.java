package com.acrodea.vividruntime.launcher;

/** The SDK's layouts by name. */
public class LayoutIds {
	public static int sponsorPayBanner = R.layout.sponsor_pay_banner;
	public static int jacket = R.layout.jacket;
}
