/*
 * Turns numbered messages from the install, download, update and uninstall jobs into UI, on the
 * looper of the thread that built it. Every message first dismisses and clears the current
 * progress dialog, so a message with no case, such as 0, only closes the spinner. Each case then
 * shows a dialog, opens the wait spinner, or calls back into GameDataRpk. Any exception is logged
 * rather than thrown to the looper.
 */
package com.norratro.ticket.rpkdata;

import static com.norratro.ticket.rpkdata.GameDataRpk.getActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.norratro.core.GameSession;
import com.norratro.core.ResourceLookup;
import com.norratro.utils.android.DialogHelper;
import com.norratro.utils.android.Log;
import com.norratro.utils.service.ServiceTracker;

final class RpkMessageHandler extends Handler
{
	RpkMessageHandler(GameDataRpk aGameDataRpk)
	{
		super();
		gameDataRpk = aGameDataRpk;
	}

	final GameDataRpk	gameDataRpk;

	@Override
	public final void handleMessage(Message msg)
	{
		Log.info("handleMessage what:" + msg.what);
		try
		{
			// Dismissing first keeps at most one progress dialog open; failures here are ignored
			// so the switch still runs.
			if (gameDataRpk.progressDialog != null)
			{
				gameDataRpk.progressDialog.dismiss();
				gameDataRpk.progressDialog = null;
			}
		}
		catch (Exception e)
		{
		}
		try
		{
			switch (msg.what)
			{
			case 1:
				// Code 1, sent by the install and update checks, opens a wait spinner that stays
				// until the next message arrives.
				gameDataRpk.progressDialog = new WaitProgressDialog(this, getActivity(gameDataRpk));
				gameDataRpk.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				gameDataRpk.progressDialog.setMessage(getActivity(gameDataRpk).getString(ResourceLookup.getInstance().getId("string", "ggee_ticket_wait_message")));
				gameDataRpk.progressDialog.setCancelable(false);
				gameDataRpk.progressDialog.show();
				break;
			// Sent by UninstallRunnable after the app folder is deleted.
			case 53:
			{
				String uninstallMessage;
				// accountReset selects the all-uninstall text.
				if (gameDataRpk.accountReset)
				{
					uninstallMessage = getActivity(gameDataRpk).getString(
							ResourceLookup.getInstance().getId("string", "ggee_ticket_rpk_all_uninstall_complete"));
				}
				else
				{
					uninstallMessage = getActivity(gameDataRpk)
							.getString(ResourceLookup.getInstance().getId("string", "ggee_ticket_rpk_uninstall_complete"));
				}
				DialogHelper.show(getActivity(gameDataRpk), getActivity(gameDataRpk), uninstallMessage, true, null);
			}
				break;
			// Sent directly, or through LicenseCheckTask, by InstallCheckRunnable.
			case 50:
				gameDataRpk.confirmInstallSize();
				break;
			case 42:
				ServiceTracker.track("network_error");
				DialogHelper.show(null, getActivity(gameDataRpk), getActivity(gameDataRpk).getString(ResourceLookup.getInstance().getId("string", "ggee_ticket_network_error")), false, null);
				break;
			// Sent by RetryClickListener.
			case 56:
				gameDataRpk.startInstall();
				break;
			case 43:
				DialogHelper.show(null, getActivity(gameDataRpk), getActivity(gameDataRpk).getString(ResourceLookup.getInstance().getId("string", "ggee_ticket_noupdate")), false, null);
				break;
			// Shows the error with an intent for the store page, built from the market URL plus
			// this app's package name.
			case 41:
			{
				ServiceTracker.track("apk_error");
				String url = GameSession.getInstance().getMarketUrl() + getActivity(gameDataRpk).getPackageName();
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				DialogHelper.show(getActivity(gameDataRpk), getActivity(gameDataRpk), getActivity(gameDataRpk).getString(ResourceLookup.getInstance().getId("string", "ggee_ticket_apk_error")), true, i);
			}
				break;
			// Sent after 500 ms by DownloadRunnable for an "roupdate" whose intent has a "timeout"
			// extra.
			case 70:
				gameDataRpk.loadPage();
				break;
			// 80 and 81 come from DownloadRunnable's error codes. 80 opens the store page in a new
			// task. 81 expects msg.obj to be a boxed Integer; any other object throws into the
			// catch below.
			case 80:
			{
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(GameSession.getInstance().getMarketUrl()
						+ getActivity(gameDataRpk).getPackageName()));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				DialogHelper.show(getActivity(gameDataRpk), getActivity(gameDataRpk), getActivity(gameDataRpk).getString(ResourceLookup.getInstance().getId("string", "ggee_Main_versionup_mandatory_msg")), false, i);
			}
				break;
			case 81:
				int err = ((Integer)msg.obj).intValue();
				DialogHelper.show(getActivity(gameDataRpk), getActivity(gameDataRpk), err);
				break;
			case 71:
				gameDataRpk.callback.onResult(0);
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
			Log.error("handler error e:" + e.toString());
		}
	}
}
