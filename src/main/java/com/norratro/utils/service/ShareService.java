/*
 * Picks a share target from the message's prefix, removes that prefix, and starts the resulting
 * intent from the stored context. A missing target app is logged, not thrown.
 */
package com.norratro.utils.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norratro.utils.android.Log;

/**
 * Shares a text: "ggee:line?text" through LINE, "ggee:kakao?text" through KakaoTalk, anything else
 * through the system's share sheet.
 */
public class ShareService {
	/**
	 * These are matched with startsWith, so they must appear exactly at the start, including the
	 * trailing "?".
	 */
	static final String LINE = "ggee:line?";
	static final String KAKAO = "ggee:kakao?";
	private final Context context;

	public ShareService(Context context, int flags) {
		this.context = context;
	}

	public void execute(String message) {
		Intent intent;
		if (message.startsWith(LINE)) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("line://msg/text/" + Uri.encode(message.substring(LINE.length()))));
		} else if (message.startsWith(KAKAO)) {
			// The intent is pinned to one package, so when that app is absent startActivity throws
			// and the catch below logs it.
			intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.kakao.talk")
					.putExtra(Intent.EXTRA_TEXT, message.substring(KAKAO.length()));
		} else {
			// Here the whole message goes to a chooser with no title, and no prefix is removed.
			intent = Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, message), null);
		}
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.error("no app to share with: " + e);
		}
	}
}
