/*
 * Contract for the Facebook client that FacebookManager hands out. Each action takes the current
 * activity and a message or JSON payload and returns a status code. focusChange, stop and
 * onActivityResult pass host events to the client so it can finish or release waiting calls.
 */
package com.norratro.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * Facebook posting, friend picking and requests. The calls block until the user and Facebook have
 * answered: run them on a worker thread. 0 is success; negative codes are errors.
 */
public interface FacebookApi {
	void focusChange(boolean focus);

	/** Releases any call that is waiting. */
	void stop();

	int facebookApplicationRequest(Activity activity, String message, String to, int selectType);

	int facebookFeedFriend(Activity activity, String json, String to);

	int facebookFeedMe(Activity activity, String json, int flg);

	int socialFacebookActivity(Activity activity, String json, int flg);

	int socialFacebookInvite(Activity activity, String json, int flg);

	/** The host forwards its activity results here, for the Facebook login. */
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
