/*
 * Handles the friend list response for the three-argument makeFriendList, which passes its to
 * string and selectType here as locale and limit. A response error sets the ticket's
 * mListenerError to -6; otherwise parseTargetFriendList fills mFriendList using those two values,
 * and any exception sets -1.
 */
package com.norratro.ticket.facebook;

import com.facebook.Request.Callback;
import com.facebook.Response;
import com.norratro.utils.android.Log;

/**
* 友達リストのレスポンス（宛先と選択種別を指定）
*/
final class InviteFriendListCallback implements Callback {

		final FacebookApiTicket ticket;
		final String locale;
		final int limit;

		InviteFriendListCallback(FacebookApiTicket ticket, String locale, int limit) {
				this.ticket = ticket;
				this.locale = locale;
				this.limit = limit;
		}

		@Override
		public final void onCompleted(Response response) {

				try {
						Log.debug("response:" + response);
						if(response.getError() != null) {
								ticket.mListenerError = -6;
						}
						else {
								RequestParams.parseTargetFriendList(ticket.mFriendList, response.getGraphObject().getInnerJSONObject(), locale, limit);
						}
				}
				catch(Exception e) {
						Log.error("onCompleted error", e);
						ticket.mListenerError = -1;
				}
		}
}
