/*
 * Dialog button handler that cancels an install in progress. It sets the cancel flag on the shared
 * GameDataRpk, then asks its installer to cancel the download for that appId.
 */
package com.norratro.ticket.rpkdata;

import static com.norratro.ticket.rpkdata.GameDataRpk.setCancelRequested;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener
{
	CancelDownloadListener(GameDataRpk aGameDataRpk)
	{
		gameDataRpk = aGameDataRpk;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The flag is set first, so DownloadRunnable skips a download it has not yet started and
		// later reports result 3.
		setCancelRequested(gameDataRpk, true);
		gameDataRpk.installer.applicationDownloadCancel(gameDataRpk.appId);
	}

	final GameDataRpk	gameDataRpk;
}
