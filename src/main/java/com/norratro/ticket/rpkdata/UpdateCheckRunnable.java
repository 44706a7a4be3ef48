/*
 * Background check that shows the wait spinner. When GameDataRpk reports an update, it sets
 * installMode to "update" and starts the install thread. The mode is set first so the started job
 * reads "update"; when there is no update, no further message is sent here.
 */
package com.norratro.ticket.rpkdata;

import com.norratro.utils.android.Log;

final class UpdateCheckRunnable implements Runnable
{
	UpdateCheckRunnable(GameDataRpk aGameDataRpk)
	{
		gameDataRpk = aGameDataRpk;
	}

	@Override
	public final void run()
	{
		try
		{
			gameDataRpk.handler.sendMessage(gameDataRpk.handler.obtainMessage(1, null));
			if (gameDataRpk.isUpdate())
			{
				gameDataRpk.installMode = "update";
				gameDataRpk.startInstallThread();
			}
		}
		catch (Exception e)
		{
			Log.error("updatecheck error e:" + e.toString());
		}
	}
	final GameDataRpk	gameDataRpk;
}
