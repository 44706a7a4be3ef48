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
	public static int errorDialogRoot = R.id.errorDialogRoot;
	public static int paymentErrorDialogRoot = R.id.paymentErrorDialogRoot;
	public static int errorMessage = R.id.errorMessage;
	public static int errorCode = R.id.errorCode;
	public static int dialogButton = R.id.dialogButton;
	public static int subButton = R.id.subButton;
	public static int loadingIndicator = R.id.loadingIndicator;
	public static int purchaseList = R.id.purchaseList;
	public static int purchaseWebView = R.id.purchaseWebView;
	public static int contentView = R.id.contentView;
	public static int itemIcon = R.id.itemIcon;
	public static int itemName = R.id.itemName;
	public static int itemPrice = R.id.itemPrice;
	public static int coinBalance = R.id.coinBalance;
	public static int buyButton = R.id.buyButton;
}
