/*
 * Sets the shared progress dialog's bar to one polled size on the handler's thread; if no dialog
 * is open, the resulting exception is only logged.
 */
package com.norratro.ticket.rpkdata;

import com.norratro.utils.android.Log;

final class ProgressUpdateRunnable implements Runnable
{
	ProgressUpdateRunnable(DownloadRunnable aDownloadRunnable, int aCurrentSize)
	{
		downloadRunnable = aDownloadRunnable;
		currentSize = aCurrentSize;
	}

	@Override
	public final void run()
	{
		try
		{
			downloadRunnable.gameDataRpk.progressDialog.setProgress(currentSize);
		}
		catch (Exception e)
		{
			Log.error("setProgress error", e);
		}
	}

	/**
	 * Already clamped to 0..appSize by DownloadRunnable.
	 */
	final int currentSize;
	final DownloadRunnable	downloadRunnable;
}
