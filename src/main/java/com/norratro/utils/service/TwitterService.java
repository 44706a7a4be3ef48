/*
 * Runs Twitter's OAuth sign-in in two steps that share state on one instance. authorize stores a
 * request token and opens the browser, the callback handling must hand the verifier to
 * setVerifier, and checkAccessToken then trades both for an access token kept in private
 * preferences. isLoggedIn and post only read that saved token. Each call builds a new twitter4j
 * client with the consumer key, so only the stored tokens carry from one call to the next.
 */
package com.norratro.utils.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.norratro.utils.android.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Posts to Twitter for the user. The first post authorizes the app: the browser opens Twitter's
 * page, which returns to the app's callback with a verifier; the verifier is then exchanged for
 * the user's access token, which is kept.
 */
public class TwitterService {
	static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	static final String CALLBACK = "norratro-twitter://callback";
	static final String PREFS = "norratro_twitter";
	/**
	 * This single instance holds the requestToken and verifier that link authorize to a later
	 * checkAccessToken.
	 */
	private static final TwitterService instance = new TwitterService();
	/**
	 * Set by authorize only on success, and cleared by checkAccessToken whatever its outcome.
	 */
	private RequestToken requestToken;
	private String verifier;

	public static TwitterService getInstance() {
		return instance;
	}

	private static Twitter twitter() {
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		return twitter;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Only checks that a token was saved, without asking Twitter whether it is still accepted.
	 */
	public boolean isLoggedIn(Activity activity) {
		return prefs(activity).getString("token", null) != null;
	}

	/** Opens Twitter's authorization page: 0, or -6 when Twitter cannot be reached. */
	public int authorize(Activity activity, String appId) {
		try {
			// The request token must outlive this method, because the verifier that comes back
			// later is exchanged together with it.
			requestToken = twitter().getOAuthRequestToken(CALLBACK);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthorizationURL())));
			return 0;
		} catch (TwitterException e) {
			Log.error("twitter authorize failed: " + e);
			// Any TwitterException, network failures included, maps to -6, and any earlier
			// requestToken is then left as it was.
			return -6;
		}
	}

	/** The verifier that Twitter's page returned to the callback. */
	public void setVerifier(String verifier) {
		this.verifier = verifier;
	}

	/** Exchanges the returned verifier for the user's access token and keeps it; false when there is none. */
	public static boolean checkAccessToken(Activity activity) {
		TwitterService service = getInstance();
		// Both values are needed, so calling this before the callback, or a second time, returns
		// false without contacting Twitter.
		if (service.requestToken == null || service.verifier == null) {
			return false;
		}
		try {
			AccessToken token = twitter().getOAuthAccessToken(service.requestToken, service.verifier);
			// commit writes synchronously, so isLoggedIn sees the token as soon as this returns.
			prefs(activity).edit().putString("token", token.getToken()).putString("secret", token.getTokenSecret())
					.commit();
			return true;
		} catch (TwitterException e) {
			Log.error("twitter access token failed: " + e);
			return false;
		} finally {
			// Cleared in finally, so a failed exchange cannot be retried with the same verifier
			// and a new authorize is needed.
			service.requestToken = null;
			service.verifier = null;
		}
	}

	/** Posts text and url as the user; false when the post failed. */
	public boolean post(Activity activity, String text, String url) {
		SharedPreferences prefs = prefs(activity);
		try {
			Twitter twitter = twitter();
			twitter.setOAuthAccessToken(new AccessToken(prefs.getString("token", ""), prefs.getString("secret", "")));
			// A null or empty url posts the text alone, otherwise one space joins them, e.g. "Hi"
			// and "u" give "Hi u".
			twitter.updateStatus(url == null || url.length() == 0 ? text : text + " " + url);
			return true;
		} catch (Exception e) {
			Log.error("twitter post failed: " + e);
			return false;
		}
	}
}
