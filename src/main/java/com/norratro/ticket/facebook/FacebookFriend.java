/*
 * Friend record built by RequestParams from Graph data; only selected changes afterwards, and
 * FriendListDialog is what sets it.
 */
package com.norratro.ticket.facebook;

/** A Facebook friend as the lists show it. */
final class FacebookFriend {
	final String id;
	final String name;
	final boolean installed;
	boolean selected;

	FacebookFriend(String id, String name, boolean installed) {
		this.id = id;
		this.name = name;
		this.installed = installed;
	}
}
