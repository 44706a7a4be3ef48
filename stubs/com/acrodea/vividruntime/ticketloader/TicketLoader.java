/*
 * Stand-in for the host runtime's game launcher Activity, which loads this SDK. It is not the
 * host: it does only the launcher's part of the work, setting the SDK up, creating its entry
 * classes and handing its lifecycle on as the launcher would, and keeps what they report in `reports`.
 */
package com.acrodea.vividruntime.ticketloader;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.norratro.adview.adwall.AdItemSource;
import com.norratro.adview.adwall.AdwallUtil;
import com.norratro.adview.c.ChartboostAdapter;
import com.norratro.adview.d.PlayhavenAdapter;
import com.norratro.adview.e.SponsorPayBanner;
import com.norratro.core.GameSession;
import com.norratro.facebook.FacebookApi;
import com.norratro.facebook.FacebookManager;
import com.norratro.purchase.PurchaseManager;
import com.norratro.sns.JacketActivity;
import com.norratro.ticket.GameDataHandler;
import com.norratro.ticket.GameUpdater;
import com.norratro.ticket.rpkdata.GameDataRpk;
import com.norratro.utils.service.ServiceUtil;

public class TicketLoader extends Activity implements GameUpdater {
	/** The URL whose cookie is the user's ticket. */
	public static String cookieUrl;
	/** The ticket's configuration, sent with each game-data download. */
	public static String ticketConfig;
	/** What the SDK's entry classes reported, in order. */
	public final List<String> reports = java.util.Collections.synchronizedList(new ArrayList<String>());
	private boolean paused;
	private FacebookApi facebook;
	/** The game's data, which the launcher hands its pause, resume and destroy on to. */
	public GameDataHandler gameData;
	private PurchaseManager purchase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServiceUtil.setup(this);
		GameSession.initialize();
		GameSession session = GameSession.getInstance();
		cookieUrl = session.getApiBaseUrl();
		report("session app " + session.getAppId() + ", api " + session.getApiBaseUrl());
		createAdapters(session.getAppId());
		facebook = FacebookManager.getInstance().getClient();
		report("facebook client " + facebook.getClass().getSimpleName());
		startActivity(new Intent(this, JacketActivity.class).putExtra(JacketActivity.EXTRA_URL,
				session.getApiBaseUrl() + "jacket/index.html").putExtra(JacketActivity.EXTRA_APP_ID, session.getAppId()));
		report("jacket screen opened");
		purchase = new PurchaseManager(this, this, getWindow().getDecorView(), getFilesDir().getPath());
		purchase.setRequestCode(0);
		final Intent start = getIntent();
		if (start.hasExtra("userId")) {
			// the game calls the purchase API from its own thread
			new Thread(() -> {
				report("purchase login: " + purchase.login(start.getStringExtra("userId"), start.getStringExtra("password")));
				report("purchase options: " + purchase.purchaseGetPurchaseOption(purchase.getLastResultToken()) + " "
						+ purchase.getPurchaseWebAPIOutputBody());
			}).start();
		}
		gameData = new GameDataRpk(this, session.getAppId());
		gameData.setCallback(result -> report("game data result " + result), code -> report("game data error " + code));
		gameData.setUpdater(this);
		gameData.download();
	}

	/** The ad adapters, as the runtime's ad manager creates them; the banner's container is the window's content, the display. */
	private void createAdapters(String appId) {
		AdItemSource offers = new AdItemSource(AdwallUtil.getAppKey(this, appId), "user");
		DisplayMetrics display = getResources().getDisplayMetrics();
		SponsorPayBanner banner = new SponsorPayBanner(this, appId, "user", display.widthPixels, display.heightPixels,
				320, 50, offers);
		addContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		report("sponsorpay banner position 40: " + banner.setAdValues(12544, 40));
		ChartboostAdapter chartboost = new ChartboostAdapter(this);
		report("chartboost show: " + chartboost.show());
		PlayhavenAdapter playhaven = new PlayhavenAdapter(this, "token", "main", 0, new String[] { "lv" });
		report("playhaven level 1: " + playhaven.setAdValues(13312, 1) + ", show: " + playhaven.show());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebook.onActivityResult(requestCode, resultCode, data);
		purchase.onActivityResult(requestCode, data);
	}

	public void showUpdate() {
		report("game data update ready");
	}

	public void onUpdateChecked(boolean checked) {
		report("game data update checked " + checked);
	}

	public void start(boolean fromBroadcast) {
		report("game start");
	}

	synchronized void report(String line) {
		reports.add(line);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		gameData.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		gameData.resume();
	}

	@Override
	protected void onDestroy() {
		gameData.destroy();
		super.onDestroy();
	}

	public boolean isPaused() {
		return paused;
	}
}
