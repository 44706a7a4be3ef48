/*
 * Stand-in for the SponsorPay ad service, which is not rebuilt. It serves the offers that its
 * caller published for an app key, and opens an offer as a VIEW Intent on the offer's URL.
 */
package com.sponsorpay.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.net.Uri;

public class SponsorPayPublisher {
	private static final Map<String, List<Offer>> offers = new HashMap<String, List<Offer>>();

	/** Makes an offer available to the app key. */
	public static synchronized void publish(String appKey, Offer offer) {
		List<Offer> list = offers.get(appKey);
		if (list == null) {
			offers.put(appKey, list = new ArrayList<Offer>());
		}
		list.add(offer);
	}

	/**
	 * This stub ignores userId and makes no network request; it only returns a copy of the offers
	 * published for appKey.
	 */
	public static synchronized List<Offer> requestOffers(String appKey, String userId) {
		List<Offer> list = offers.get(appKey);
		return list == null ? new ArrayList<Offer>() : new ArrayList<Offer>(list);
	}

	public static Intent getIntentForOffer(Offer offer, String appKey, String userId, String currency,
			String timestamp) {
		Uri uri = Uri.parse(offer.url).buildUpon().appendQueryParameter("appid", appKey)
				.appendQueryParameter("uid", userId).appendQueryParameter("currency", currency)
				.appendQueryParameter("timestamp", timestamp).build();
		return new Intent(Intent.ACTION_VIEW, uri);
	}
}
