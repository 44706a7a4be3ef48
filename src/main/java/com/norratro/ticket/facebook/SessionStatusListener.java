/*
 * Maps login and permission status changes into the ticket's mListenerError and wakes the thread
 * blocked in loginFacebook through mArg. A cancel gives -9, an authorization failure -6, any other
 * exception -1, and no exception 0.
 */
package com.norratro.ticket.facebook;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.norratro.utils.android.Log;

/**
* ログインステータスのリスナー
*/
final class SessionStatusListener implements Session.StatusCallback {

		final FacebookApiTicket ticket;

		SessionStatusListener(FacebookApiTicket facebookApiTicket) {
				ticket = facebookApiTicket;
		}

		@Override
		public final void call(Session session, SessionState state, Exception exception) {
				boolean success = false;
				Log.debug("Session Status call:" + state + " exception:" + exception);

				if(exception instanceof FacebookOperationCanceledException) {
						ticket.mListenerError = -9;
						Log.debug("GGEE_ERROR_CANCEL");
				}
				else if(exception instanceof FacebookAuthorizationException)  {
						ticket.mListenerError = -6;
						Log.debug("GGEE_ERROR_NETWORK");
				}
				else if(exception != null) {
						ticket.mListenerError = -1;
						Log.debug("GGEE_ERROR_SYSTEM");
				}
				else {
						success = true;
						ticket.mListenerError = 0;
				}

				// Without an exception, the signal fires only once the session is open, so an
				// intermediate state leaves the waiter blocked. Any error fires it at once with
				// false.
				if(!success || session.isOpened()) {

						// loginFacebook creates mArg before the open call; without one, a
						// single 500 ms pause gives it time to be set.
						if(ticket.mArg == null) {
								try {
										Thread.sleep(500);
								}
								catch(Exception e) {}
						}

						if(ticket.mArg != null) {
								ticket.mArg.notifyResult(success);
						}
				}
		}
}
