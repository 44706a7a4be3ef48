/*
 * Dialog button handler that retries the install by sending message 56. RpkMessageHandler first
 * dismisses any open progress dialog, then calls startInstall.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener
{
	RetryClickListener(GameDataRpk aGameDataRpk)
	{
		gameDataRpk = aGameDataRpk;
	}

	final GameDataRpk	gameDataRpk;

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		gameDataRpk.handler.sendMessage(gameDataRpk.handler.obtainMessage(56, null));
	}
}
