package com.acrodea.vividruntime.launcher;

/** The SDK's view ids by name. */
public class ViewIds {
	public static int sponsorPayIcon = R.id.sponsorPayIcon;
	public static int sponsorPayPayout = R.id.sponsorPayPayout;
	public static int sponsorPayText = R.id.sponsorPayText;
	public static int ticketTitle = R.id.ticketTitle;
	public static int footer = R.id.footer;
	public static int footerButtonArea = R.id.footerButtonArea;
	public static int footerMenu = R.id.footerMenu;
	public static int footerMenuDimBg = R.id.footerMenuDimBg;
	public static int jacketContent = R.id.jacketContent;
	public static int jacketProgress = R.id.jacketProgress;
	public static int jacketBg = R.id.jacketBg;
	public static int footerMenuButton = R.id.footerMenuButton;
	public static int footerHideButton = R.id.footerHideButton;
}
