/*
 * Receives the broadcast that AlarmScheduler's pending intent fires. It turns the title, message
 * and banner extras into an auto-cancelling notification on one fixed channel.
 */
package com.norratro.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.ResourceUtil;

/** Posts the notification of an alarm that AlarmScheduler set. */
public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Extra keys shared with AlarmScheduler, which fills them in.
	 */
	static final String EXTRA_MESSAGE = "message";
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_BANNER = "banner";
	static final String CHANNEL = "norratro_alarm";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// This runs on every alarm, so the channel exists before notify. The channel's visible
		// name comes from this alarm's title.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL, intent.getStringExtra(EXTRA_TITLE),
				NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(context, CHANNEL).setSmallIcon(ResourceUtil.getNotificationIconId(context))
				.setContentTitle(intent.getStringExtra(EXTRA_TITLE)).setContentText(intent.getStringExtra(EXTRA_MESSAGE))
				.setTicker(intent.getStringExtra(EXTRA_BANNER)).setAutoCancel(true).build();
		nm.notify(intent.getDataString(), 0, notification);
	}
}
