/*
 * Posted once by DownloadRunnable when progress reaches 100. It runs on the handler's thread and
 * replaces the download bar with a non-cancelable install spinner. An "install" tracking event is
 * recorded just before the dialog shows. The spinner stays open until the next message through
 * RpkMessageHandler dismisses it, such as the 0 sent when the download job ends.
 */
package com.norratro.ticket.rpkdata;

import static com.norratro.ticket.rpkdata.GameDataRpk.getActivity;

import android.app.ProgressDialog;

import com.norratro.core.ResourceLookup;
import com.norratro.utils.android.Log;
import com.norratro.utils.service.ServiceTracker;

final class ProgressDialogRunnable implements Runnable
{
	ProgressDialogRunnable(DownloadRunnable aDownloadRunnable)
	{
		downloadRunnable = aDownloadRunnable;
	}

	@Override
	public final void run()
	{
		try
		{
			// The old dialog, if any, is dismissed before its field is overwritten.
			if (downloadRunnable.gameDataRpk.progressDialog != null)
			{
				downloadRunnable.gameDataRpk.progressDialog.dismiss();
			}
			downloadRunnable.gameDataRpk.progressDialog = new InstallProgressDialog(this, getActivity(downloadRunnable.gameDataRpk));
			downloadRunnable.gameDataRpk.progressDialog.setTitle(ResourceLookup.getInstance().getId("string", "ggee_application_game_name"));
			downloadRunnable.gameDataRpk.progressDialog.setMessage(getActivity(downloadRunnable.gameDataRpk).getString(ResourceLookup.getInstance().getId("string", "ggee_ticket_rpk_install_message")));
			downloadRunnable.gameDataRpk.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			downloadRunnable.gameDataRpk.progressDialog.setCancelable(false);
			Log.info("mProgress show");

			ServiceTracker.track("install");
			downloadRunnable.gameDataRpk.progressDialog.show();
		}
		catch (Exception e)
		{
			// A failure here is only logged; DownloadRunnable is not told and keeps polling.
			Log.error("install dialog e:" + e.toString());
		}
	}

	final DownloadRunnable	downloadRunnable;
}
