/*
 * Started service. Each start intent launches a thread running UpdateCheckTask with five string
 * extras from that intent. checkUpdate is the HTTP exchange itself: it posts applicationId,
 * versionCode and imei, reads the whole body, and turns the JSON answer into an UpdateCheckResult
 * or throws.
 */
package com.norratro.ticket.rpkdata;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.acrodea.vividruntime.launcher.AppPackageManager;
import com.norratro.core.GameSession;
import com.norratro.utils.service.DeviceInfo;
import com.norratro.utils.service.HttpClient;

/** Checks in the background whether a game's data or the application has an update, then broadcasts. */
public class GameDataRPKUpdateCheckService extends Service {
	Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			new Thread(new UpdateCheckTask(this, intent.getStringExtra("appid"),
					intent.getStringExtra("key_apk_update_url"), intent.getStringExtra("data_key"),
					intent.getStringExtra("key_update_flg"), intent.getStringExtra("key_update_date"))).start();
		}
		// A service killed by the system is not restarted for this start, so a check that was cut
		// off is not retried.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Asks the update-check server about the installed version of appId. */
	UpdateCheckResult checkUpdate(String appId) throws Exception {
		HttpClient http = new HttpClient(0);
		http.setUrl(GameSession.getInstance().getUpdateCheckUrl(), 2, 0);
		http.addField("applicationId", appId);
		http.addField("versionCode", AppPackageManager.getPackageInfo(this, appId).versionCode);
		http.addField("imei", DeviceInfo.getImei(this));
		http.execute();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The body is read in full before the status is checked, so an error page is read too and
		// then discarded.
		while (http.getRemaining() > 0) {
			body.write(http.getBuffer());
			http.next();
		}
		// Example: 200 gives 2 and passes; 304 gives 3 and a failed connection's -1 gives 0, and
		// both of these throw.
		if (http.getResponseCode() / 100 != 2) {
			throw new IllegalStateException("update check answered " + http.getResponseCode());
		}
		JSONObject reply = new JSONObject(body.toString("UTF-8"));
		if (!"ok".equals(reply.getString("stat"))) {
			throw new IllegalStateException("update check stat " + reply.getString("stat"));
		}
		UpdateCheckResult result = new UpdateCheckResult();
		// optString turns a JSON true and the string "true" alike into "true"; a missing key gives
		// "" and so false.
		result.rpkUpdate = "true".equals(reply.getJSONObject("application").optString("updated"));
		// apk is optional; without it apkUpdate stays false and apkVersion stays null.
		JSONObject apk = reply.optJSONObject("apk");
		if (apk != null && "true".equals(apk.optString("updated"))) {
			result.apkUpdate = true;
			result.apkVersion = apk.getString("url");
		}
		return result;
	}
}
