package com.norratro.ticket.rpkdata;

import com.norratro.ticket.storage.DataDirectory;
import com.norratro.utils.FileUtils;

import java.io.File;

/**
 * Deletes the appId folder under the root dir, not the install dir; exceptions are not caught
 * here.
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
