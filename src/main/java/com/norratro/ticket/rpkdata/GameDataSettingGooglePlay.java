/*
 * Install policy for store builds. Outside update mode, it takes the build number from the
 * "ggee_expansion_file_version" value read through FeedDialog. It shows prompts without a size and
 * skips size confirmation.
 */
package com.norratro.ticket.rpkdata;

import android.content.Context;

import com.norratro.core.ResourceLookup;
import com.norratro.utils.android.FeedDialog;
import com.norratro.utils.android.Log;

public class GameDataSettingGooglePlay extends GameDataSetting
{
	GameDataSettingGooglePlay()
	{
		Log.info("GameDataSettingGooglePlay コンストラクタ");
	}

	@Override
	final String getDownloadMessage(Context context, String installMode, int appSize)
	{
		String downloadMessage;
		// Same mode split as the base class, but these texts take no appSize argument.
		if (installMode.equals("update") || installMode.equals("roupdate"))
		{
			downloadMessage = context.getString(
					ResourceLookup.getInstance().getId("string", "ggee_ticket_rpk_update_message_nodispsize"));
		}
		else
		{
			downloadMessage = context.getString(
					ResourceLookup.getInstance().getId("string", "ggee_ticket_rpk_download_message_nodispsize"));
		}
		return downloadMessage;
	}

	@Override
	final String resolveDownloadBuildNo(Context context, String serverBuildNo, boolean updateMode)
	{
		String downloadBuildNo = serverBuildNo;
		// Outside update mode, the expansion file version replaces the server value; if reading it
		// throws, the server value is kept.
		if (!updateMode)
		{
			try
			{
				downloadBuildNo = String.valueOf(FeedDialog.getInt(context, "ggee_expansion_file_version"));
			}
			catch (Exception e)
			{
				Log.error("updateDownloadBuildNo error", e);
			}
		}
		Log.info("updateDownloadBuildNo ret:" + downloadBuildNo);
		return downloadBuildNo;
	}

	@Override
	final boolean isSizeConfirmRequired()
	{
		return false;
	}

	/**
	 * The installed build is outdated when it is numerically below the expansion file version, for
	 * example 12 < 13. In that case expansionEnabled is cleared, and this method never sets it
	 * back. A non-numeric build or a failed read is logged and gives false.
	 */
	@Override
	final boolean isOutdatedBuild(Context context, String currentBuildNo)
	{
		boolean outdated = false;
		try
		{
			int installBuildNo = Integer.parseInt(currentBuildNo);
			int apkMetaBuildNo = FeedDialog.getInt(context, "ggee_expansion_file_version");
			Log.info("installBuildNo:" + installBuildNo + " apkMetaBuildNo:" + apkMetaBuildNo);
			if (installBuildNo < apkMetaBuildNo)
			{
				outdated = true;
				Log.info("updateRpk true");
				expansionEnabled = false;
			}
		}
		catch (Exception e)
		{
			Log.error("updateDownloadBuildNo error", e);
		}
		return outdated;
	}
}
