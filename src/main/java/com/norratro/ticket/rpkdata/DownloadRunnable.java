/*
 * Background job that runs one download and install of the appId through the installer service,
 * then reports the outcome. It waits for the service and starts the download unless a cancel was
 * requested. It then polls every 500 ms, posting progress updates and, once progress reaches 100,
 * an install spinner to the handler. After the service reports -1, it stores the last error code,
 * unbinds the service, clears the install thread and dismisses dialogs with message 0. Finally it
 * picks a callback result: 0, 1 or a delayed message 70 when the expected version is installed, 3
 * when cancelled, and 2 otherwise.
 */
package com.norratro.ticket.rpkdata;

import static com.norratro.ticket.rpkdata.GameDataRpk.getActivity;
import static com.norratro.ticket.rpkdata.GameDataRpk.setCancelRequested;
import static com.norratro.ticket.rpkdata.GameDataRpk.setInstallThread;
import static com.norratro.ticket.rpkdata.GameDataRpk.ticketDownloadUrl;

import android.app.NotificationManager;
import android.content.Context;

import com.acrodea.vividruntime.launcher.AppPackageManager;
import com.acrodea.vividruntime.ticketloader.TicketLoader;
import com.norratro.core.GameSession;
import com.norratro.core.ResourceLookup;
import com.norratro.ticket.storage.DataDirectory;
import com.norratro.ticket.util.TicketDirectories;
import com.norratro.utils.android.Log;
import com.norratro.utils.android.ProgressDialogView;

final class DownloadRunnable implements Runnable
{
	DownloadRunnable(GameDataRpk aGameDataRpk)
	{
		gameDataRpk = aGameDataRpk;
	}

	@Override
	public final void run()
	{
		try
		{
			// wait for the download service to become available
			int iMaxCount = 10;
			// Up to 10 tries of 500 ms, about 5 s in all; if the service never appears, the
			// download is still attempted.
			for (int i0 = 0; i0 < iMaxCount; i0++)
			{
				try
				{
					Thread.sleep(500);
				}
				catch( Exception e0 )
				{
				}
				if (gameDataRpk.installer.isServiceInterface())
				{
					break;
				}
			}

			// A cancel during the wait skips starting the download, but polling still runs until
			// the service returns -1.
			if (!gameDataRpk.cancelRequested)
			{
				gameDataRpk.installer.applicationDownload(ticketDownloadUrl,
						gameDataRpk.appId, gameDataRpk.latestVersionCode, getActivity(gameDataRpk).getString(ResourceLookup.getInstance().getId("string", "ggee_application_game_name")), gameDataRpk.appId,
						gameDataRpk.appSize, gameDataRpk.installMode);
			}
			Log.info("applicationDownload start");

			// poll the download progress until the service reports -1
			boolean bShowed = false;
			while (true)
			{
				try
				{
					Thread.sleep(500);
				}
				catch( Exception e0 )
				{
				}
				int progress = gameDataRpk.installer.getDownloadApplicationInfoFromId(gameDataRpk.appId);
				// The downloaded size is divided by 1024 and clamped to 0..appSize. For example,
				// appSize 2000 and 3,000,000 downloaded gives 2929, which is clamped to 2000.
				int currentSize = gameDataRpk.installer.getDownloadedSizeApplicationInfoFromId(gameDataRpk.appId) / 1024;
				if (currentSize < 0)
				{
					currentSize = 0;
				}
				if (currentSize > gameDataRpk.appSize)
				{
					currentSize = gameDataRpk.appSize;
				}
				// -1 is the only way out of this loop other than an exception.
				if (progress == -1)
				{
					break;
				}
				if (progress < 100 && currentSize < gameDataRpk.appSize)
				{
					// handler.post runs the update on the handler's thread without going through
					// handleMessage, which would dismiss the open dialog.
					gameDataRpk.handler.post(new ProgressUpdateRunnable(this, currentSize));
				}
				// bShowed limits the install spinner to one showing; while paused, it waits for a
				// later poll that still reads 100.
				if (progress == 100 && !bShowed && !gameDataRpk.isPaused())
				{

					gameDataRpk.handler.post(new ProgressDialogRunnable(this));
					bShowed = true;
				}
			}

		}
		catch (Exception e)
		{
			Log.error("download error :" + e.toString());
		}

		// Stays 0 if reading the code throws, so neither error branch below fires.
		int lastError = 0;
		try
		{
			lastError = gameDataRpk.installer.getDownloadApplicationGetLastErrorCode();
			gameDataRpk.state.setErrorCode(lastError);
		}
		catch (Exception e)
		{
		}
		if (gameDataRpk.installer != null)
		{
			gameDataRpk.installer.unBindDLService();
		}
		setInstallThread(gameDataRpk, null);
		// Message 0 matches no case in RpkMessageHandler, so it only dismisses whatever progress
		// dialog is open.
		gameDataRpk.handler.sendMessage(gameDataRpk.handler.obtainMessage(0, null));
		try
		{
			NotificationManager nm = (NotificationManager)getActivity(gameDataRpk).getSystemService(
					Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
		}
		catch (Exception e)
		{
		}

		// Both codes mark the run as cancelled, so the final else reports 3. Message 80 shows the
		// mandatory version-up dialog with a store link. Message 81 shows an error dialog for the
		// code, passed as a boxed Integer.
		if (lastError == 2102784)
		{
			setCancelRequested(gameDataRpk, true);
			gameDataRpk.handler.sendMessage(gameDataRpk.handler.obtainMessage(80, null));
		}
		else if (lastError == 2103040)
		{
			setCancelRequested(gameDataRpk, true);
			gameDataRpk.handler.sendMessage(gameDataRpk.handler.obtainMessage(81, lastError));
		}


		try
		{
			// Success requires the appId to be registered, installed under the root data dir, and
			// exactly at latestVersionCode.
			if (AppPackageManager.isRegistered(getActivity(gameDataRpk), gameDataRpk.appId)
					&& AppPackageManager.isInstalled(getActivity(gameDataRpk), gameDataRpk.appId, DataDirectory.getRootDir(getActivity(gameDataRpk)))
					&& gameDataRpk.latestVersionCode.equals(AppPackageManager.getPackageInfo(getActivity(gameDataRpk), gameDataRpk.appId).versionCode))
			{
				ProgressDialogView.setValue(getActivity(gameDataRpk), "update_flg", "false", "uowi3ujlsadf43fj");
				if (GameSession.getInstance().isTicketEnabled())
				{
					if (!TicketDirectories.isCookieValid(getActivity(gameDataRpk), TicketLoader.cookieUrl))
					{
						ProgressDialogView.setValue(getActivity(gameDataRpk), "t_game", "true", "uowi3ujlsadf43fj");
					}
					else
					{
						ProgressDialogView.setValue(getActivity(gameDataRpk), "t_game", "false", "uowi3ujlsadf43fj");
					}
				}

				// An invalid cookie gives result 0 and a valid one gives 1. The exception is an
				// "roupdate" whose intent has a "timeout" extra, which instead sends message 70
				// after 500 ms so the handler calls loadPage.
				if (!TicketDirectories.isCookieValid(getActivity(gameDataRpk), TicketLoader.cookieUrl))
				{
					gameDataRpk.callback.onResult(0);
				}
				else if (gameDataRpk.installMode.equals("roupdate")
						&& gameDataRpk.activity.getIntent().hasExtra("timeout"))
				{
					gameDataRpk.handler.sendMessageDelayed(gameDataRpk.handler.obtainMessage(70, null), 500);
				}
				else
				{
					gameDataRpk.callback.onResult(1);
				}
			}
			else
			{
				// Otherwise the result is 3 if a cancel was requested and 2 for any other failure.
				if (gameDataRpk.cancelRequested)
				{
					gameDataRpk.callback.onResult(3);
				}
				else
				{
					gameDataRpk.callback.onResult(2);
				}
			}
		}
		catch (Exception e)
		{
			Log.error("load error page e:" + e.toString());
			if (gameDataRpk.callback != null)
			{
				gameDataRpk.callback.onResult(2);
			}
		}
	}

	final GameDataRpk	gameDataRpk;
}
