/*
 * Pulls an integer coin count out of display text and posts a status-bar notification reporting a
 * successful coin purchase. parseCoinValue strips separators and returns the first digit run it
 * can parse, or -1. Both public notification methods pick a notification ID and a timestamp, then
 * share one builder. The builder reads the app ID from the GameSession singleton, looks up the
 * strings and icon from resources, and posts on the "coin" channel. Any exception there is logged
 * and no notification appears.
 */
package com.norratro.purchase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.norratro.core.GameSession;
import com.norratro.utils.android.Log;
import com.norratro.utils.android.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @note 本クラスはコイン関連のステータス通知用のクラスをまとめたものである。
 */
public final class CoinNotifier {
	/** 2回目の検索で使う文字範囲の先頭(UTF-8) */
	private static final byte[] DIGIT_RANGE_START = { -17, -68, -112 };

	/** 2回目の検索で使う文字範囲の末尾(UTF-8) */
	private static final byte[] DIGIT_RANGE_END = { -17, -68, -103 };

	/** 検索前に除去する文字(UTF-8) */
	private static final byte[] SEPARATOR = { -17, -68, -116 };

	/**
	 * 渡されたコイン文字列に含まれるコイン数値の抽出処理
	 *
	 * @param coinText String コイン文字列
	 * @return int 対応したコインの文字列からコイン数値部分を抽出した値(抽出できない場合は-1)
	 */
	public static int parseCoinValue(final String coinText) {
		Log.debug("getCoinIntValue() coinText:" + coinText);

		int ret = -1;

		// Null or empty text skips parsing and returns -1. Any exception inside also leaves -1,
		// including a NumberFormatException when the digit run exceeds the int range, for example
		// "3,000,000,000".
		if (null != coinText && 0 != coinText.length()) {
			try {
				// カンマと区切り文字を除去
				String r = coinText.replaceAll(",", "")
								.replaceAll(new String(SEPARATOR, "UTF-8"), "");
				// Only the first match counts: "1,200 coins for 10" becomes "1200 coins for 10"
				// and the first pass returns 1200. The second pass uses the pattern built from
				// DIGIT_RANGE_START and DIGIT_RANGE_END, and it runs only when the first pass
				// finds nothing.
				Pattern p = Pattern.compile("([0-9]+)");
				Matcher m = p.matcher(r);
				// 1回目は半角数字、2回目は指定範囲の文字で検索する
				for (int i = 0; 2 > i; i++) {
					if (1 == i) {
						String ss ="([" + new String(DIGIT_RANGE_START, "UTF-8") + "-"
						+ new String(DIGIT_RANGE_END, "UTF-8") + "]+)";
						p = Pattern.compile(ss);
						m = p.matcher(r);
					}
					if (m.find()) {
						final String c = m.group(0);
						final int val = Integer.parseInt(c);
						ret = val;
						break;
					}
				}
			} catch (Exception e) {
				Log.debug("getCoinIntValue() Exception e:" + e.toString());
			}
		}
		Log.debug("getCoinIntValue() val:" + ret);
		return ret;
	}

	///////////////////////////////////////////////////////
	// コイン関連通知
	///////////////////////////////////////////////////////

	/**
	 * コイン購入成功時のノーティフィケーションを通知する
	 */
	public static void showNotificationCoinChargeSuccess(final Context context) {
		Log.verbose("showNotificationCoinChargeSuccess()");
		final long when = System.currentTimeMillis();
		// Casting the millisecond clock to int keeps only its low 32 bits, so the ID may be
		// negative. The same value serves as the notification ID and as the PendingIntent request
		// code.
		final int id = (int) when;
		showNotificationCoinChargeSuccessSub(context, id, when);
	}

	/**
	 * コイン購入成功時のノーティフィケーションを通知する
	 *
	 * @param id int ユニークなIDの値
	 */
	public static void showNotificationCoinChargeSuccess(final Context context, final int id) {
		Log.verbose("showNotificationCoinChargeSuccess() id:" + id);
		final long when = System.currentTimeMillis();
		showNotificationCoinChargeSuccessSub(context, id, when);
	}

	/**
	 *
	 * @param id   通知ID
	 * @param when 通知時刻
	 */
	private static void showNotificationCoinChargeSuccessSub(final Context context, final int id, final long when) {
		Log.verbose("showNotificationCoinChargeSuccessSub() id:" + id + " when:" + when);
		String appId;
		try {
			final GameSession gs = GameSession.getInstance();
			appId = gs.getAppId();
			// An app ID that does not parse as an int is blanked before it is handed to
			// createAppIntent.
			try {
				Integer.parseInt(appId);
			} catch (final Exception e) {
				appId = "";
			}

			Log.verbose("showNotificationCoinChargeSuccess() appId:" + appId);

			final int drawableId = ResourceUtil.getNotificationIconId(context);
			// getIdentifier returns 0 when the string resource is missing. getString(0) then
			// throws, and the outer catch logs it.
			String value = context.getString(context.getResources().getIdentifier(
							"ggee_notification_msg_coin_charge_success", "string",
							context.getPackageName()));
			final int resId = ResourceUtil.getAppNameId(context);
			String valueTitle = context.getString(resId != 0 ? resId : com.acrodea.vividruntime.launcher.R.string.app_name);
			Log.debug("showNotificationCoinChargeSuccess() appName:" + valueTitle);

			final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The "coin" channel is created on every call, and creating a channel that already
			// exists does not fail. The builder below must use the same channel ID.
			nm.createNotificationChannel(new NotificationChannel("coin", valueTitle, NotificationManager.IMPORTANCE_DEFAULT));
			final Notification noti = new Notification.Builder(context, "coin").setSmallIcon(drawableId).setTicker(value)
					.setWhen(when).setContentTitle(value).setContentText(valueTitle).setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, id, GameSession.getInstance().createAppIntent(appId),
							PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build();
			nm.notify(id, noti);

		} catch (Exception e) {
			Log.error("showNotificationCoinChargeSuccess() Exception e:" + e.toString());
		}

	}
}
