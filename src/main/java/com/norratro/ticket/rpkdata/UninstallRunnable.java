/*
 * Background job that deletes the installed appId folder under the root data dir, then sends
 * message 53 for the uninstall-complete dialog. If the deletion throws, the error is only logged
 * and no message is sent, so no dialog appears.
 */
package com.norratro.ticket.rpkdata;

import static com.norratro.ticket.rpkdata.GameDataRpk.getActivity;

import com.norratro.ticket.storage.DataDirectory;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Log;

import java.io.File;

final class UninstallRunnable implements Runnable
{
	UninstallRunnable(GameDataRpk aGameDataRpk)
	{
		gameDataRpk = aGameDataRpk;
	}

	@Override
	public final void run()
	{
		try
		{
			String installPath = DataDirectory.getRootDir(getActivity(gameDataRpk)) + "/" + gameDataRpk.appId;
			FileUtils.delete(new File(installPath));
			gameDataRpk.handler.sendMessage(gameDataRpk.handler.obtainMessage(53, null));
		}
		catch (Exception e)
		{
			Log.error("uninstall error e:" + e.toString());
		}
	}

	final GameDataRpk	gameDataRpk;
}
