package com.norratro.ticket.rpkdata;

import com.norratro.ticket.storage.DataDirectory;
import com.norratro.utils.FileUtils;

import java.io.File;

/**
 * Deletes the old copy of the appId folder under the external dir, the one isInstall checked;
 * exceptions are not caught here.
 */
final class DeleteDirectoryRunnable implements Runnable
{
	DeleteDirectoryRunnable(GameDataRpk aGameDataRpk)
	{
		gameDataRpk = aGameDataRpk;
	}

	final GameDataRpk	gameDataRpk;

	@Override
	public final void run()
	{
		FileUtils.delete(new File(DataDirectory.getExternalDir() + "/" + gameDataRpk.appId + "/"));
	}
}
