/*
 * Robolectric tests of the ad adapters. They cover a SponsorPayBanner's values, positions,
 * visibility and click, and the banner the launcher puts in its content view. They also cover a
 * ChartboostAdapter show reported to an AdSense listener and a PlayhavenAdapter passing a
 * placement's purchase and reward to Runtime. Each test gets a new Activity from setUp, and offers
 * and content are published through the libraries' static publish calls before the adapters read
 * them.
 */
package com.norratro.adview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.acrodea.vividruntime.launcher.Runtime;
import com.acrodea.vividruntime.launcher.R;
import com.chartboost.sdk.m;
import com.acrodea.vividruntime.ticketloader.TicketLoader;
import com.norratro.adview.adwall.AdItemSource;
import com.norratro.adview.adwall.AdwallUtil;
import com.norratro.adview.c.ChartboostAdapter;
import com.norratro.adview.d.PlayhavenAdapter;
import com.norratro.adview.e.SponsorPayBanner;
import com.norratro.adview.mobclix.AdSense;
import com.norratro.core.GameSession;
import com.playhaven.src.publishersdk.content.PHPurchase;
import com.playhaven.src.publishersdk.content.PHReward;
import com.playhaven.src.publishersdk.content.u;
import com.sponsorpay.sdk.Offer;
import com.sponsorpay.sdk.SponsorPayPublisher;

@RunWith(RobolectricTestRunner.class)
public class AdviewTest {
	Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private SponsorPayBanner banner(String appKey) {
		// 480, 800, 320 and 50 are passed as given, and getAdInfo below reports 320 and 50 as its
		// last two values.
		return new SponsorPayBanner(activity, appKey, "user1", 480, 800, 320, 50, new AdItemSource(appKey, "user1"));
	}

	@Test
	public void bannerValuesAndPositions() {
		SponsorPayBanner banner = banner("k0");
		// From these asserts, setAdValues answers 0 when it accepts a value and -5 when it refuses
		// one for a known first argument, while an unknown first argument gives -2.
		assertEquals(0, banner.setAdValues(12544, 40));
		assertEquals(-5, banner.setAdValues(12544, 7));
		assertEquals(0, banner.setAdValues(13056, 1000));
		assertEquals(-5, banner.setAdValues(13056, -1));
		assertEquals(0, banner.setAdValues(13057, 3000));
		assertEquals(-5, banner.setAdValues(13057, -1));
		assertEquals(-2, banner.setAdValues(1, 1));
		assertEquals(-2, banner.setAspectRatio(1));
		int[] info = new int[4];
		// With 40 as the last accepted position, getAdInfo fills x and y: 80 = (480 - 320) / 2
		// across and 750 = 800 - 50 down.
		assertEquals(0, banner.getAdInfo(info));
		assertArrayEquals(new int[] { 80, 750, 320, 50 }, info);
		// Position 5 gives 160 = 480 - 320 across and 0 down, and position 10 gives 0 across and
		// 750 down.
		banner.setAdValues(12544, 5);
		banner.getAdInfo(info);
		assertArrayEquals(new int[] { 160, 0, 320, 50 }, info);
		banner.setAdValues(12544, 10);
		banner.getAdInfo(info);
		assertArrayEquals(new int[] { 0, 750, 320, 50 }, info);
	}

	@Test
	public void bannerShowsOnlyWithItemsAndLaunchesTheOffer() {
		AdItemSource source = new AdItemSource("k1", "user1");
		SponsorPayBanner banner = new SponsorPayBanner(activity, "k1", "user1", 480, 800, 320, 50, source);
		banner.setAdValues(12544, 33);
		// Visibility is asked for before any offer is published, so after the looper runs the
		// banner still reports 0 because its source has no items.
		assertEquals(0, banner.setAdVisibility(1));
		ShadowLooper.idleMainLooper();
		assertEquals(0, banner.getAdVisibility());

		// Publishing an offer and updating the source lets the banner show it, with its payout and
		// text in the view's TextViews.
		SponsorPayPublisher.publish("k1", new Offer("o1", "Dragon", "Play", "50 coins", null, "http://localhost/offer"));
		source.update();
		ShadowLooper.idleMainLooper();
		assertEquals(1, banner.getAdVisibility());
		View adView = banner.getChildAt(0);
		assertEquals("50 coins", ((TextView) adView.findViewById(R.id.sponsorPayPayout)).getText().toString());
		assertTrue(((TextView) adView.findViewById(R.id.sponsorPayText)).getText().toString().contains("Dragon"));

		// Clicking the ad starts an activity whose data URI carries the user id as uid.
		adView.performClick();
		Intent offer = shadowOf(activity).getNextStartedActivity();
		assertEquals("user1", offer.getData().getQueryParameter("uid"));

		assertEquals(0, banner.setAdVisibility(0));
		// 2 is not an accepted visibility and returns -5, and stop hides the banner.
		assertEquals(-5, banner.setAdVisibility(2));
		banner.stop();
		assertEquals(0, banner.getAdVisibility());
	}

	@Test
	public void launcherBannerShowsInItsWindowOnceItHasOffers() {
		// The offer is published under the app key the launcher uses, so its banner has items as
		// soon as it starts.
		String appKey = AdwallUtil.getAppKey(activity, GameSession.getInstance().getAppId());
		SponsorPayPublisher.publish(appKey, new Offer("o2", "Knight", "Play", "10 coins", null, "http://localhost/offer"));
		TicketLoader launcher = Robolectric.buildActivity(TicketLoader.class).setup().get();
		// The banner is taken as the first child of the launcher's content view.
		SponsorPayBanner banner = (SponsorPayBanner) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0, banner.setAdVisibility(1));
		ShadowLooper.idleMainLooper();
		assertTrue(banner.getChildAt(0).isShown());
		// the place that the game is told is where the ad is, at the bottom and at the top
		for (int position : new int[] { 40, 33 }) {
			banner.setAdValues(12544, position);
			// Delayed UI tasks must run so that the new position is laid out before the
			// comparison.
			ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
			int[] info = new int[4];
			int[] at = new int[2];
			banner.getAdInfo(info);
			banner.getChildAt(0).getLocationInWindow(at);
			// The x,y reported by getAdInfo must equal where the ad view actually lies in the
			// window.
			assertEquals(position + ": " + java.util.Arrays.toString(info), at[0] + "," + at[1], info[0] + "," + info[1]);
		}
	}

	@Test
	public void chartboostShowReachesTheServiceAndAdSense() {
		final int[] shown = new int[2];
		ChartboostAdapter adapter = new ChartboostAdapter(activity);
		adapter.setAdSense(new AdSense() {
			public void onAdShown() { shown[0]++; }
			public void onAdLoadFailed() { shown[1]++; }
		});
		// displayed counts shows on the library side, and it is read before and after to see that
		// exactly one show arrived.
		int before = m.a(activity).displayed;
		assertEquals(0, adapter.show());
		assertEquals(before + 1, m.a(activity).displayed);
		assertEquals(1, shown[0]);
		// nothing cached after the display: the next show fails to load
		adapter.show();
		assertEquals(1, shown[1]);
	}

	@Test
	public void playhavenValuesShowPurchaseAndReward() {
		PlayhavenAdapter adapter = new PlayhavenAdapter(activity, "token", "main", 0, new String[] { "lv" });
		// Before any value is accepted, show returns -8.
		assertEquals(-8, adapter.show());
		assertEquals(-2, adapter.setAdValues(1, 5));
		// The value 5 pairs with the "lv" prefix given to the adapter, and the content below is
		// published under "lv5".
		assertEquals(0, adapter.setAdValues(13312, 5));
		u.publish("lv5", new PHPurchase("sword", 2));
		u.publish("lv5", new PHReward("gold", 10));
		// Cleared so that only the calls made by this show are compared.
		Runtime.adviewCalls.clear();
		assertEquals(0, adapter.show());
		// The purchase arrives as sword,2,2 and the reward as gold,10,1, in the order they were
		// published.
		assertEquals("[sword,2,2, gold,10,1]", Runtime.adviewCalls.toString());
	}
}
