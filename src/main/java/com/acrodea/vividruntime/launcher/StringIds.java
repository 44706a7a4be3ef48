package com.acrodea.vividruntime.launcher;

/** The SDK's strings by name. */
public class StringIds {
	public static int paymentErrorHtml = R.string.paymentErrorHtml;
	public static int paymentFailedHtml = R.string.paymentFailedHtml;
	public static int errorMessage1000 = R.string.errorMessage1000;
	public static int errorMessage1001 = R.string.errorMessage1001;
	public static int errorMessage1002 = R.string.errorMessage1002;
	public static int errorMessage1003 = R.string.errorMessage1003;
	public static int errorMessage1004 = R.string.errorMessage1004;
	public static int errorMessage1005 = R.string.errorMessage1005;
	public static int errorMessage1006 = R.string.errorMessage1006;
	public static int errorMessage1207 = R.string.errorMessage1207;
	public static int supportContact = R.string.supportContact;
	public static int errorCodeFormat = R.string.errorCodeFormat;
	public static int altButtonText = R.string.altButtonText;
	public static int itemPriceFormat = R.string.itemPriceFormat;
	public static int coinBalanceFormat = R.string.coinBalanceFormat;
}
