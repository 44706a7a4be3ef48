/*
 * Keeps the current ad-wall offers for one app key and user. update requests the offers, wraps
 * each as a SponsorPayAdItem, swaps them into the shared list, then notifies the listener.
 * getAdItemList hands out copies taken under the same lock.
 */
package com.norratro.adview.adwall;

import java.util.ArrayList;
import java.util.List;

import com.sponsorpay.sdk.Offer;
import com.sponsorpay.sdk.SponsorPayPublisher;

/** The SponsorPay offers for one app key and user, as ad items; tells its listener when they change. */
public class AdItemSource {
	private final String appKey;
	private final String userId;
	private final List<AdItem> items = new ArrayList<AdItem>();
	private AdUpdateListener listener;

	public AdItemSource(String appKey, String userId) {
		this.appKey = appKey;
		this.userId = userId;
	}

	public void setAdUpdateListener(AdUpdateListener listener) {
		this.listener = listener;
	}

	/** Fetches the offers again and tells the listener. */
	public void update() {
		// The new list is built outside the lock, so readers still see the old items while the
		// offer request runs.
		List<AdItem> fresh = new ArrayList<AdItem>();
		for (Offer offer : SponsorPayPublisher.requestOffers(appKey, userId)) {
			fresh.add(new SponsorPayAdItem(offer));
		}
		// Clear and addAll happen under one lock, so a concurrent copy never sees a half-replaced
		// list.
		synchronized (items) {
			items.clear();
			items.addAll(fresh);
		}
		if (listener != null) {
			listener.onAdUpdated();
		}
	}

	public List<AdItem> getAdItemList() {
		synchronized (items) {
			return new ArrayList<AdItem>(items);
		}
	}
}
