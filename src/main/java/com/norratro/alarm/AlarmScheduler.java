/*
 * Schedules and cancels one-shot wake-up alarms that deliver to AlarmReceiver. Each alarm is
 * identified by an intent whose data URI encodes the app id and the notification id. schedule and
 * cancel both rebuild that same intent, so they resolve to the same PendingIntent.
 */
package com.norratro.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Local notifications that a game's page sets for later: one alarm per app id and notification id. */
public class AlarmScheduler {

	/** Posts the notification delayMs from now, replacing one with the same ids. */
	public static void schedule(Activity activity, long delayMs, int id, String appId, String message, String title,
			String banner) {
		Intent intent = alarmIntent(activity, appId, id).putExtra(AlarmReceiver.EXTRA_MESSAGE, message)
				.putExtra(AlarmReceiver.EXTRA_TITLE, title).putExtra(AlarmReceiver.EXTRA_BANNER, banner);
		// Uses wall-clock time that wakes the device: a delayMs of 60000 fires one minute from
		// now. FLAG_UPDATE_CURRENT replaces the extras of an existing matching alarm.
		alarmManager(activity).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs,
				PendingIntent.getBroadcast(activity, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	}

	public static void cancel(Activity activity, String appId, int id) {
		// FLAG_NO_CREATE only looks up an existing PendingIntent; null means nothing is scheduled
		// for these ids.
		PendingIntent pending = PendingIntent.getBroadcast(activity, 0, alarmIntent(activity, appId, id),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pending != null) {
			alarmManager(activity).cancel(pending);
			// Cancelling the PendingIntent as well keeps a later lookup from finding it.
			pending.cancel();
		}
	}

	private static Intent alarmIntent(Context context, String appId, int id) {
		// Extras do not take part in PendingIntent matching, so this data URI is what tells alarms
		// apart.
		return new Intent(context, AlarmReceiver.class).setData(Uri.parse("alarm://" + appId + "/" + id));
	}

	private static AlarmManager alarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
}
