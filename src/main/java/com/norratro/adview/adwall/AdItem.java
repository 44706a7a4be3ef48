/*
 * Holds one ad-wall offer's icon, payout, sponsor text and title as fixed values set once by the
 * constructor, and returns them unchanged. SponsorPayAdItem builds on it and adds a way to open
 * the offer.
 */
package com.norratro.adview.adwall;

import android.graphics.Bitmap;

/** One offer of an ad wall: icon, payout, sponsor text and title. */
public class AdItem {
	private final Bitmap icon;
	private final String payout;
	private final String sponsorText;
	private final String title;

	public AdItem(Bitmap icon, String payout, String sponsorText, String title) {
		this.icon = icon;
		this.payout = payout;
		this.sponsorText = sponsorText;
		this.title = title;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public String getPayout() {
		return payout;
	}

	public String getSponsorText() {
		return sponsorText;
	}

	public String getTitle() {
		return title;
	}
}
