/*
 * Button listener that ends the flow by finishing GameDataRpk's activity, whichever button it is
 * attached to.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;

/** Declines the install: the launcher finishes. */
final class InstallFinishListener implements DialogInterface.OnClickListener {
	final GameDataRpk gameDataRpk;

	InstallFinishListener(GameDataRpk gameDataRpk) {
		this.gameDataRpk = gameDataRpk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		gameDataRpk.activity.finish();
	}
}
