/*
 * Eager singleton that builds one FacebookApiTicket on first request and returns it from every
 * getClient call. The lock keeps two threads from building two clients.
 */
package com.norratro.facebook;

import com.norratro.ticket.facebook.FacebookApiTicket;

/** Hands out the one Facebook client. */
public class FacebookManager {
	private static final FacebookManager instance = new FacebookManager();
	private FacebookApi client;

	public static FacebookManager getInstance() {
		return instance;
	}

	public synchronized FacebookApi getClient() {
		if (client == null) {
			client = new FacebookApiTicket();
		}
		return client;
	}
}
