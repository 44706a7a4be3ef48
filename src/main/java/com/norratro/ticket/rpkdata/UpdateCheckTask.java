/*
 * Service job that checks one app number for APK and RPK updates, saves the results in settings,
 * and broadcasts the ticketloader update action that UpdateReceiver filters for. A broadcast is
 * sent in every path, with an "rpk_update" extra only when an RPK update was found. It then stores
 * the current date under lastUpdateKey and stops the service; all keys and the settings name come
 * from the caller.
 */
package com.norratro.ticket.rpkdata;

import android.content.Intent;

import com.norratro.utils.android.Log;
import com.norratro.utils.android.ProgressDialogView;

import java.text.SimpleDateFormat;
import java.util.Date;

final class UpdateCheckTask implements Runnable
{
	UpdateCheckTask(GameDataRPKUpdateCheckService aGameDataRPKUpdateCheckService, String aAppidNum, String aApkVersionKey, String
			aSettingsKey, String aRpkUpdateKey, String aLastUpdateKey)
	{
		gameDataRPKUpdateCheckService = aGameDataRPKUpdateCheckService;
		appIdNum = aAppidNum;
		apkVersionKey = aApkVersionKey;
		settingsKey = aSettingsKey;
		rpkUpdateKey = aRpkUpdateKey;
		lastUpdateKey = aLastUpdateKey;
	}

	final GameDataRPKUpdateCheckService	gameDataRPKUpdateCheckService;
	final String	appIdNum;
	final String	apkVersionKey;
	final String	settingsKey;
	final String	rpkUpdateKey;
	final String	lastUpdateKey;

	@Override
	public final void run()
	{
		try
		{
			Log.info("TicketLoaderUpdateCheckService isUpdateCheck");
			UpdateCheckResult checkResult = gameDataRPKUpdateCheckService.checkUpdate(appIdNum);
			if (checkResult.apkUpdate)
			{
				Log.info("TicketLoaderUpdateCheckService sendBroadcast APK Update");
				ProgressDialogView.setValue(gameDataRPKUpdateCheckService.context, apkVersionKey, checkResult.apkVersion, settingsKey);
			}
			// UpdateReceiver checks only whether the extra is present, not its value.
			if (checkResult.rpkUpdate)
			{
				Log.info("TicketLoaderUpdateCheckService sendBroadcast RPK Update");
				ProgressDialogView.setValue(gameDataRPKUpdateCheckService.context, rpkUpdateKey, "true", settingsKey);
				Intent intent = new Intent("android.intent.action.ggee.ticketloader.update.1642");
				intent.putExtra("rpk_update", true);
				gameDataRPKUpdateCheckService.sendBroadcast(intent);
			}
			else
			{
				gameDataRPKUpdateCheckService.sendBroadcast(new Intent("android.intent.action.ggee.ticketloader.update.1642"));
			}
		}
		catch (Exception e)
		{
			// A failed check still broadcasts, without the extra, so the receiver is still
			// notified.
			gameDataRPKUpdateCheckService.sendBroadcast(new Intent("android.intent.action.ggee.ticketloader.update.1642"));
		}

		// Stays empty if formatting fails, and the empty value is still written.
		String dateStr = "";
		try
		{
			Date date = new Date();
			// Pattern yyyy/MM/dd, in the default locale and time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			dateStr = format.format(date.getTime());
		}
		catch (Exception e)
		{
		}
		ProgressDialogView.setValue(gameDataRPKUpdateCheckService.context, lastUpdateKey, dateStr, settingsKey);

		Log.info("TicketLoaderUpdateCheckService stopSelf");
		// Runs last, after the date is saved, in every path.
		gameDataRPKUpdateCheckService.stopSelf();
	}
}
