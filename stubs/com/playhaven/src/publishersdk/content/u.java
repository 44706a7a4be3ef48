/*
 * Stand-in for the PlayHaven SDK's content request (a shrunk name that no registry serves), an
 * ad service that is not rebuilt. A preload succeeds; a display hands the delegates the purchases
 * and rewards that were published for the placement, then dismisses the content.
 */
package com.playhaven.src.publishersdk.content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import android.app.Activity;

public class u extends com.playhaven.src.common.a {
	private static final Map<String, List<Object>> content = new HashMap<String, List<Object>>();
	private final String placement;
	private x contentDelegate;
	private ad rewardDelegate;
	private ac purchaseDelegate;

	/** Puts a PHPurchase or PHReward into the placement's content. */
	public static synchronized void publish(String placement, Object unlock) {
		List<Object> list = content.get(placement);
		if (list == null) {
			content.put(placement, list = new ArrayList<Object>());
		}
		list.add(unlock);
	}

	public u(Activity activity, String placement) {
		this.placement = placement;
	}

	/** show the overlay immediately */
	public void a(boolean overlay) {
	}

	public void a(x delegate) {
		contentDelegate = delegate;
	}

	public void a(ad delegate) {
		rewardDelegate = delegate;
	}

	public void a(ac delegate) {
		purchaseDelegate = delegate;
	}

	/** preload */
	public void i() {
		// This stub never contacts a server and always reports success with an empty response,
		// unlike the SDK, whose preload fetches content over the network and can fail.
		contentDelegate.a(this, new JSONObject());
	}

	/** display */
	public void b() {
		List<Object> unlocks;
		synchronized (u.class) {
			unlocks = content.remove(placement);
		}
		if (unlocks != null) {
			for (Object unlock : unlocks) {
				if (unlock instanceof PHPurchase) {
					purchaseDelegate.a((PHPurchase) unlock);
				} else {
					rewardDelegate.a((PHReward) unlock);
				}
			}
		}
		contentDelegate.a(this);
	}

	/** dispose */
	public void e() {
	}
}
