/*
 * Static helpers that fill a Bundle for Facebook requests from the game's JSON and filter Graph
 * friend lists. Text messages go through copy, which takes only the listed fields, while photo
 * messages are read into bytes; each parser returns 0 or -5. Friend parsing appends to the
 * caller's list and throws JSONException on malformed data.
 */
package com.norratro.ticket.facebook;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.os.Bundle;

import com.norratro.utils.android.FeedDialog;

/**
 * Turns the game's JSON messages into Graph and dialog parameters (0, or -5 for a bad message),
 * and Graph's friend lists into FacebookFriends.
 */
final class RequestParams {
	static final List<String> FEED_FIELDS = Arrays.asList("message", "name", "caption", "description", "link",
			"picture");
	static final List<String> REQUEST_FIELDS = Arrays.asList("message", "title", "data");

	/** An app request: {"message": required, "title", "data"}. */
	static int parseRequestParams(Bundle params, String json) {
		int rc = copy(params, json, REQUEST_FIELDS);
		// Example: {"title":"t"} copies title but returns -5, and title is left in params.
		return rc == 0 && !params.containsKey("message") ? -5 : rc;
	}

	/** A feed post: {"message", "name", "caption", "description", "link", "picture"}, at least one. */
	static int parseFeedParams(Bundle params, String json) {
		int rc = copy(params, json, FEED_FIELDS);
		// isEmpty also sees whatever params held before this call; {} into an empty Bundle gives
		// -5.
		return rc == 0 && params.isEmpty() ? -5 : rc;
	}

	/** Whether the message posts a photo: {"photo": path or asset URL, "message"}. */
	static boolean isPhoto(String json) {
		try {
			return new JSONObject(json).has("photo");
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Puts the photo's bytes under picture, and message when it is present. An asset URL opens
	 * from the APK's assets and anything else opens as a file path; a missing photo key, an
	 * unreadable file or bad JSON all give -5.
	 */
	static int parsePhotoParams(Bundle params, String json, Activity activity) {
		try {
			JSONObject obj = new JSONObject(json);
			String path = obj.getString("photo");
			String asset = FeedDialog.toAssetPath(path);
			InputStream in = asset != null ? activity.getAssets().open(asset) : new FileInputStream(path);
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				params.putByteArray("picture", bytes.toByteArray());
			} finally {
				in.close();
			}
			if (obj.has("message")) {
				params.putString("message", obj.getString("message"));
			}
			return 0;
		} catch (Exception e) {
			return -5;
		}
	}

	/** Adds the friends who have the game. */
	static void parseFriendList(ArrayList friends, JSONObject response) throws JSONException {
		parseTargetFriendList(friends, response, null, 1);
	}

	/**
	 * Adds the friends among to (comma-separated ids; empty or null for all) that selectType
	 * admits: 1 those who have the game, 2 those who do not, any other value all.
	 */
	static void parseTargetFriendList(ArrayList friends, JSONObject response, String to, int selectType)
			throws JSONException {
		// Ids are matched exactly as split, with no trimming: "1, 2" yields "1" and " 2".
		List<String> targets = to == null || to.length() == 0 ? null : Arrays.asList(to.split(","));
		JSONArray data = response.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject friend = data.getJSONObject(i);
			boolean installed = friend.optBoolean("installed", false);
			// Example: with to "1,2" and selectType 2, friend 2 is added when installed is false
			// and skipped when it is true; a missing installed counts as false.
			if ((targets == null || targets.contains(friend.getString("id")))
					&& (selectType != 1 || installed) && (selectType != 2 || !installed)) {
				// A friend with no id throws JSONException, and the friends added before it stay
				// in the list; a missing name becomes an empty string.
				friends.add(new FacebookFriend(friend.getString("id"), friend.optString("name"), installed));
			}
		}
	}

	private static int copy(Bundle params, String json, List<String> fields) {
		try {
			JSONObject obj = new JSONObject(json);
			for (String field : fields) {
				if (obj.has(field)) {
					params.putString(field, obj.getString(field));
				}
			}
			return 0;
		} catch (Exception e) {
			return -5;
		}
	}
}
