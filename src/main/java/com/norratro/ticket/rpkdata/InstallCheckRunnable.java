/*
 * Background install check. It shows the wait spinner and reads the build number. If an update is
 * required, it moves on to the install-size confirmation, going through a license check when the
 * app holds the CHECK_LICENSE permission. When no update is required it dismisses the spinner and
 * reports 0. When the build number can't be read or anything throws, it reports 2.
 */
package com.norratro.ticket.rpkdata;

import static com.norratro.ticket.rpkdata.GameDataRpk.getActivity;

import android.content.pm.PackageManager;

import com.norratro.license.LicenseCheckTask;
import com.norratro.utils.android.Log;

final class InstallCheckRunnable implements Runnable
{
	InstallCheckRunnable(GameDataRpk aGameDataRpk)
	{
		gameDataRpk = aGameDataRpk;
	}

	final GameDataRpk	gameDataRpk;

	@Override
	public final void run()
	{
		try
		{
			gameDataRpk.handler.sendMessage(gameDataRpk.handler.obtainMessage(1, null));
			if (gameDataRpk.getBuildNo())
			{
				if (gameDataRpk.isRequiredUpdate())
				{
					// LicenseCheckTask is given codes 50 and 41, which RpkMessageHandler maps to
					// confirmInstallSize and to the store-link error dialog. Without the
					// permission, 50 is sent at once.
					if (getActivity(gameDataRpk).checkCallingOrSelfPermission("com.android.vending.CHECK_LICENSE") == PackageManager.PERMISSION_GRANTED)
					{
						LicenseCheckTask lct = new LicenseCheckTask(getActivity(gameDataRpk), gameDataRpk.handler, 50, 41);
						lct.start();
					}
					else
					{
						gameDataRpk.handler.sendMessage(gameDataRpk.handler.obtainMessage(50, null));
					}
				}
				else
				{
					gameDataRpk.setRequiredUpdateCheck(false);
					gameDataRpk.handler.sendMessage(gameDataRpk.handler.obtainMessage(0, null));
					gameDataRpk.callback.onResult(0);
				}
			}
			else
			{
				gameDataRpk.handler.sendMessage(gameDataRpk.handler.obtainMessage(0, null));
				gameDataRpk.callback.onResult(2);
			}
		}
		catch (Exception e)
		{
			Log.error("install error e:" + e.toString());
			gameDataRpk.handler.sendMessage(gameDataRpk.handler.obtainMessage(0, null));
			gameDataRpk.callback.onResult(2);
		}
	}
}
