/*
 * Receives the result of the feed POST made by activityToMyFeed. If the response carries an error,
 * it sets the ticket's mListenerError to -6, which that method then returns.
 */
package com.norratro.ticket.facebook;

import com.facebook.Request.Callback;
import com.facebook.Response;
import com.norratro.utils.android.Log;

/**
* フィード投稿のレスポンス
*/
final class ActivityFeedCallback implements Callback {

		final FacebookApiTicket ticket;

		ActivityFeedCallback(FacebookApiTicket facebookApiTicket) {
				ticket = facebookApiTicket;
		}

		@Override
		public final void onCompleted(Response response) {
				Log.debug("onCompleted:" + response.getError());
				if(response.getError() != null) {
						Log.debug("errorcode:" + response.getError().getErrorCode());
						ticket.mListenerError = -6;
				}
		}
}
