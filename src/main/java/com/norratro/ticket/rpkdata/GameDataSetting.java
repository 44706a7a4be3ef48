/*
 * Default install policy. It picks the download prompt text, passes the server build number
 * through unchanged, requires size confirmation, and never reports the installed build as
 * outdated. GameDataSettingGooglePlay overrides all four of these.
 */
package com.norratro.ticket.rpkdata;

import android.content.Context;

import com.norratro.core.ResourceLookup;
import com.norratro.utils.android.Log;
import com.norratro.utils.android.ProgressDialogView;

public class GameDataSetting
{
	GameDataSetting()
	{
		Log.info("GameDataSetting コンストラクタ");
	}

	/**
	 * installMode must be non-null. "update" and "roupdate" get the update text; any other mode
	 * gets the first-download or redownload text; each text is formatted with appSize.
	 */
	String getDownloadMessage(Context context, String installMode, int appSize)
	{
		String downloadMessage;
		if (installMode.equals("update") || installMode.equals("roupdate"))
		{
			downloadMessage = context.getString(
					ResourceLookup.getInstance().getId("string", "ggee_ticket_rpk_update_message"), appSize);
		}
		else
		{
			String key = "first_dl";
			String firstFlg = ProgressDialogView.getValue(context, key, "uowi3ujlsadf43fj");
			// An empty stored value means no earlier download prompt. It is set to "1" here, so
			// later calls get the redownload text.
			if (firstFlg.length() == 0)
			{
				ProgressDialogView.setValue(context, key, "1", "uowi3ujlsadf43fj");
				downloadMessage = context.getString(
						ResourceLookup.getInstance().getId("string", "ggee_ticket_rpk_download_message"), appSize);
			}
			else
			{
				downloadMessage = context.getString(
						ResourceLookup.getInstance().getId("string", "ggee_ticket_rpk_redownload_message"), appSize);
			}
		}
		return downloadMessage;
	}

	String resolveDownloadBuildNo(Context context, String serverBuildNo, boolean updateMode)
	{
		String downloadBuildNo = serverBuildNo;
		Log.info("updateDownloadBuildNo ret:" + downloadBuildNo);
		return downloadBuildNo;
	}

	boolean isSizeConfirmRequired()
	{
		return true;
	}

	boolean isOutdatedBuild(Context context, String currentBuildNo)
	{
		boolean outdated = false;
		return outdated;

	}

	/**
	 * Starts true; GameDataSettingGooglePlay.isOutdatedBuild clears it when the installed build is
	 * older.
	 */
	protected boolean expansionEnabled = true;

	final boolean isExpansionEnabled()
	{
		return expansionEnabled;
	}
}
