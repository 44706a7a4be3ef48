/*
 * Button listener that opens url with ACTION_VIEW from GameDataRpk's activity; when no app can
 * view it, startActivity throws ActivityNotFoundException.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Opens the application's update page. */
final class ApkUpdateListener implements DialogInterface.OnClickListener {
	final GameDataRpk gameDataRpk;
	final String url;

	ApkUpdateListener(GameDataRpk gameDataRpk, String url) {
		this.gameDataRpk = gameDataRpk;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		gameDataRpk.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
