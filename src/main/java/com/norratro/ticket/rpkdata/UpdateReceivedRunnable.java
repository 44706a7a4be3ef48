/*
 * Runs on the handler's thread after an update broadcast and tries an automatic update. If
 * tryAutoUpdate returns false, it clears the waiting flag and restarts the updater.
 */
package com.norratro.ticket.rpkdata;

final class UpdateReceivedRunnable implements Runnable
{
	UpdateReceivedRunnable(UpdateReceiver aUpdateReceiver, boolean aRpkUpdate)
	{
		updateReceiver = aUpdateReceiver;
		rpkUpdate = aRpkUpdate;
	}

	@Override
	public final void run()
	{
		if (!updateReceiver.gameDataRpk.tryAutoUpdate(true, false, rpkUpdate))
		{
			updateReceiver.gameDataRpk.setWaitingForUpdate(false);
			updateReceiver.gameDataRpk.updater.start(true);
		}
	}

	final UpdateReceiver	updateReceiver;
	final boolean	rpkUpdate;
}
