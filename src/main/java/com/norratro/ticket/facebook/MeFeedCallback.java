/*
 * Receives the result of feedMe's POST to either the feed or the photos path. An error response
 * logs its error code and sets the ticket's mListenerError to -6, which feedMe then returns.
 */
package com.norratro.ticket.facebook;

import com.facebook.Request.Callback;
import com.facebook.Response;
import com.norratro.utils.android.Log;

/**
* 自分のフィード投稿のレスポンス
*/
final class MeFeedCallback implements Callback {

		final FacebookApiTicket ticket;
	
		MeFeedCallback(FacebookApiTicket facebookApiTicket) {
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
