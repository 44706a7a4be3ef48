/*
 * Adapts a SponsorPay Offer into an AdItem. It decodes the offer's icon bytes into a Bitmap and
 * copies the payout, sponsor and title. It also keeps the Offer, so a Launcher can later turn it
 * into an activity intent.
 */
package com.norratro.adview.adwall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sponsorpay.sdk.Offer;
import com.sponsorpay.sdk.SponsorPayPublisher;

/** An ad-wall item that is a SponsorPay offer. */
public class SponsorPayAdItem extends AdItem {
	private final Offer offer;

	SponsorPayAdItem(Offer offer) {
		super(decode(offer.icon), offer.payout, offer.sponsor, offer.title);
		this.offer = offer;
	}

	private static Bitmap decode(byte[] png) {
		// A null byte array gives a null icon, and no decode is attempted.
		return png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	public Launcher getLauncher() {
		return new Launcher();
	}

	/** Opens the offer. */
	public class Launcher {
		public void launch(Activity activity, String appKey, String userId, String currency, String timestamp) {
			activity.startActivity(SponsorPayPublisher.getIntentForOffer(offer, appKey, userId, currency, timestamp));
		}
	}
}
