package com.acrodea.vividruntime.launcher;

/** The SDK's layouts by name. */
public class LayoutIds {
	public static int sponsorPayBanner = R.layout.sponsor_pay_banner;
	public static int jacket = R.layout.jacket;
	public static int errorDialog = R.layout.error_dialog;
	public static int paymentErrorDialog = R.layout.payment_error_dialog;
	public static int purchaseList = R.layout.purchase_list;
	public static int purchaseWeb = R.layout.purchase_web;
	public static int itemInfo = R.layout.item_info;
	public static int socialInAppBilling = R.layout.social_in_app_billing;
}
