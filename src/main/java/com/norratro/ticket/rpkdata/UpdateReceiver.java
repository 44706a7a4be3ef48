/*
 * Listens for the ticketloader update broadcast sent by UpdateCheckTask and hands it to the
 * GameDataRpk handler as an UpdateReceivedRunnable. register and unregister attach and detach
 * gameDataRpk.serviceBinder with a filter for that action. Failures in either are only logged.
 */
package com.norratro.ticket.rpkdata;

import static com.norratro.ticket.rpkdata.GameDataRpk.getActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norratro.utils.android.Log;

final class UpdateReceiver extends BroadcastReceiver
{
	public final void register()
	{
		try
		{
			IntentFilter filter = new IntentFilter("android.intent.action.ggee.ticketloader.update.1642");
			// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within this app.
			getActivity(gameDataRpk).registerReceiver(gameDataRpk.serviceBinder, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		catch (Exception e)
		{
			Log.error("ApplicationsIntentReceiver init e:" + e.toString());
		}
	}

	public final void unregister()
	{
		try
		{
			getActivity(gameDataRpk).unregisterReceiver(gameDataRpk.serviceBinder);
		}
		catch (Exception e)
		{
			Log.error("ApplicationsIntentReceiver destroy e:" + e.toString());
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		Log.info("ApplicationsIntentReceiver:" + intent);
		boolean rpkUpdate = false;
		// Only the extra's presence counts, so a false value still sets rpkUpdate.
		if (intent.hasExtra("rpk_update"))
		{
			rpkUpdate = true;
		}
		String action = intent.getAction();
		if (action.equals("android.intent.action.ggee.ticketloader.update.1642"))
		{
			// Posting moves tryAutoUpdate out of the receiver callback and onto the handler's
			// looper.
			gameDataRpk.handler.post(new UpdateReceivedRunnable(this, rpkUpdate));
		}
	}

	UpdateReceiver(GameDataRpk owner)
	{
		super();


		gameDataRpk = owner;
	}

	/**
	 * Delegates to the one-argument constructor; the byte is not read.
	 */
	UpdateReceiver(GameDataRpk owner, byte unused)
	{
		this(owner);
	}

	final GameDataRpk	gameDataRpk;
}
