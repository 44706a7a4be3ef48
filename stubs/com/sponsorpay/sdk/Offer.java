/*
 * Stand-in for an offer of the SponsorPay ad service, which is not part of this project.
 */
package com.sponsorpay.sdk;

public class Offer {
	public final String id;
	public final String title;
	public final String sponsor;
	public final String payout;
	public final byte[] icon;
	public final String url;

	public Offer(String id, String title, String sponsor, String payout, byte[] icon, String url) {
		this.id = id;
		this.title = title;
		this.sponsor = sponsor;
		this.payout = payout;
		this.icon = icon;
		this.url = url;
	}
}
