/*
 * Handles the friend list response requested by the one-argument makeFriendList. A response error
 * sets the ticket's mListenerError to -6; otherwise the JSON body is parsed into mFriendList, and
 * any exception while parsing sets -1.
 */
package com.norratro.ticket.facebook;

import com.facebook.Request.Callback;
import com.facebook.Response;
import com.norratro.utils.android.Log;

/**
* インストール済みの友達リストのレスポンス
*/
final class FriendListCallback implements Callback {

		final FacebookApiTicket ticket;
	
		FriendListCallback(FacebookApiTicket ticket) {
				this.ticket = ticket;
		}
	
		@Override
		public final void onCompleted(Response response) {
	
				try {
						Log.debug("response:" + response);
						if(response.getError() != null) {
								ticket.mListenerError = -6;
						}
						else {
								RequestParams.parseFriendList(ticket.mFriendList, response.getGraphObject().getInnerJSONObject());
						}
				}
				catch(Exception e) {
						Log.error("onCompleted error", e);
						ticket.mListenerError = -1;
				}
		}
}
