/*
 * Plain holder filled by checkUpdate; fields not set stay false or null.
 */
package com.norratro.ticket.rpkdata;

/** What the update check found: a new application (apkVersion is its update URL), new game data. */
final class UpdateCheckResult {
	boolean apkUpdate;
	String apkVersion;
	boolean rpkUpdate;
}
