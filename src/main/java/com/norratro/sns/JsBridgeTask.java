/*
 * Runs one command sent from page JavaScript and posts a JSON result back to the page. The first
 * argument is a JSON array of callback id, command JSON and tag; only the tag "s" is handled, and
 * the command's "cmd" field selects the action. The remaining arguments are positional: app id, a
 * View, a Handler and an Activity. dispatch returns a JSON string such as {"result":0}, and
 * onPostExecute turns it into a javascript: URL that calls postMessage on the page or on a named
 * frame.
 */
package com.norratro.sns;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.norratro.alarm.AlarmScheduler;
import com.norratro.core.GameSession;
import com.norratro.facebook.FacebookManager;
import com.norratro.utils.android.BaseAsyncTask;
import com.norratro.utils.android.Log;
import com.norratro.utils.android.WaitIndicator;
import com.norratro.utils.service.DeviceIdProvider;
import com.norratro.utils.service.ShareService;
import com.norratro.utils.service.TwitterService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsBridgeTask extends BaseAsyncTask {
	private JacketCallback callback;
	/**
	 * Set by dispatch from array element 0 and read by buildCallbackScript. It holds a frame name
	 * and a request id separated by a comma, for example "game,7", or ",7" for the top window.
	 */
	private String callbackId;

	JsBridgeTask(JacketCallback callback) {
		this.callback = callback;
	}

	/**
	 * For example, an argument of -2 gives {"result":-2}.
	 */
	private static String buildResultJson(int result) throws JSONException {
		JSONObject resultObj = new JSONObject();
		resultObj.put("result", result);
		return resultObj.toString();
	}

	private static String toScriptString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	private String buildCallbackScript(String msg) {

		String postMessagePrefix;
		String script = null;
		try {
			// callback script

			JSONArray jsonArray = new JSONArray();
			// Worked example: callbackId "game,7" with msg {"result":0} gives
			// res:["7","{\"result\":0}"]. An id without a comma throws at this index, and the
			// method returns null.
			jsonArray.put(callbackId.split(",")[1]);
			jsonArray.put(msg);

			msg = "res:".concat(jsonArray.toString());

			String callbackIds[] = callbackId.split(",");
			// An empty frame part, as in ",7", posts to window itself; otherwise the target is
			// window.frames["game"].
			if (callbackIds[0].length() == 0) {
				postMessagePrefix = "window";
			} else {
				postMessagePrefix = "window.frames[".concat(
						toScriptString(callbackIds[0])).concat("]");
			}

			// Produces javascript:window.frames["game"].postMessage("res:[...]", '*'); the target
			// origin is '*'.
			script = "javascript:".concat(postMessagePrefix)
					.concat(".postMessage(").concat(toScriptString(msg))
					.concat(", '*');");

		} catch (Exception e) {
			Log.error("getCallbacMsg error", e);
			script = null;
		}
		return script;
	}

	/**
	 * Only the session's own app id may post; any other id just requests an update and returns
	 * null, so the page gets no reply. WaitIndicator is shown around each service call, and
	 * authorization runs first when the user is not logged in. The returned result is 0 on
	 * success, -9 for a failed post or token check, the error code from authorize, or -1 for any
	 * exception.
	 */
	private String postTwitter(Object[] args, String twitter, String url)
			throws JSONException {
		String result = null;

		String appId = (String) args[1];
		Handler handler = (Handler) args[3];
		Activity activity = (Activity) args[4];

		Log.debug("twitterPost:" + twitter + " url:" + url);

		if (!appId.equals(GameSession.getInstance().getAppId())) {
			Log.debug("trial not support twitterPost");
			callback.notifyUpdate();
			return null;
		}

		WaitIndicator arg = new WaitIndicator(handler, activity);
		try {
			arg.show();
			boolean loggedIn = TwitterService.getInstance().isLoggedIn(activity);
			arg.hide();
			if (!loggedIn) {
				arg.show();
				int errorCode = TwitterService.getInstance().authorize(activity,
						GameSession.getInstance().getAppId());
				arg.hide();

				if (errorCode != 0) {
					result = buildResultJson(errorCode);
					return result;
				}

				// showLoading is reached only after a fresh authorization. The catch block calls
				// hideLoading to release it.
				callback.showLoading();

				Log.debug("Twitter check access token");
				TwitterService.getInstance();
				if (!TwitterService.checkAccessToken(activity)) {
					Log.debug("Twitter check access error");
					result = buildResultJson(-9);
					return result;
				}
			}

			arg.show();
			boolean postResult = TwitterService.getInstance().post(
					activity, twitter, url);
			arg.hide();
			Thread.sleep(100);
			if (postResult) {
				result = buildResultJson(0);
			} else {
				result = buildResultJson(-9);
			}
		} catch (Exception e) {
			Log.error("twitterPost error", e);
			arg.hide();
			callback.hideLoading();
			result = buildResultJson(-1);
		}

		return result;
	}

	private String dispatch(Object... args) {
		try {
			// A cmd that matches none of the branches leaves this -2 as the page's result.
			String result = buildResultJson(-2);

			String json = (String) args[0];
			JSONArray values = new JSONArray(json);
			for (int idx = 0; idx < values.length(); idx++) {
				Log.debug("value:" + values.getString(idx));
			}

			// The array holds the callback id at index 0, the command JSON at index 1 and the tag
			// at index 2. A tag other than "s" returns null, so no reply is sent.
			callbackId = values.getString(0);

			if (!values.getString(2).equals("s")) {
				Log.debug("not system tag return");
				return null;
			}

			String cdc = values.getString(1);
			JSONObject obj = new JSONObject(cdc);
			String api = obj.getString("cmd");
			Log.debug("api:" + api);

			if (api.equals("getInfo")) {
				String appId = (String) args[1];
				// args[2] must be a View that has been laid out; its width and height are 0 before
				// layout.
				View view = (View) args[2];

				JSONObject resultObj = new JSONObject();
				resultObj.put("result", 0);
				resultObj.put("width", view.getWidth());
				resultObj.put("height", view.getHeight());
				resultObj.put("deviceID", DeviceIdProvider.getDeviceId(view
						.getContext(), appId));

				result = resultObj.toString();
			} else if (api.equals("alarmNotification")) {
				int notificationID = obj.getInt("id");
				long time = obj.getLong("time");
				String message = obj.getString("message");
				String title = obj.getString("title");
				String banner = obj.getString("banner");

				Log.debug("alarmNotification notificationID:" + notificationID
						+ " time:" + time + " message:" + message + " title:"
						+ title + " banner:" + banner);

				String appId = (String) args[1];
				Activity activity = (Activity) args[4];

				// time is multiplied by 1000 before scheduling, so 60 becomes 60000. A negative
				// time cancels the alarm with this id instead of scheduling one.
				if (0 <= time) {
					AlarmScheduler.schedule(activity, time * 1000, notificationID,
							appId, message, title, banner);
				} else {
					AlarmScheduler.cancel(activity, appId, notificationID);
				}
				result = buildResultJson(0);
			} else if (api.equals("twitterPost")) {
				result = postTwitter(args, obj.getString("text"),
						obj.getString("url"));
			} else if (api.equals("facebookFeedMe")) {
				String msg = obj.getString("json");

				String appId = (String) args[1];
				Activity activity = (Activity) args[4];
				Log.debug("facebookFeedMe:" + msg);
				if (!appId.equals(GameSession.getInstance().getAppId())) {
					Log.debug("trial not support facebookFeedMe");
					callback.notifyUpdate();
					return null;
				}

			    int retVal = FacebookManager.getInstance().getClient().facebookFeedMe(activity, msg, 0);
			    // A -6 from the feed client is reported to the page as -9, the same code
			    // postTwitter uses for a failed post.
			    if(retVal == -6){
			    	retVal = -9;
			    }
				result = buildResultJson(retVal);
			} else if (api.equals("linePost")) {
				String text = obj.getString("text");

				Handler handler = (Handler) args[3];
				Activity activity = (Activity) args[4];

				ShareService shareService = new ShareService(
						activity, 0);
				text = "ggee:line?" + text;
				// handler.post queues the share to run on the handler's thread. The page receives
				// {"result":0} once the share is queued, before it actually runs.
				handler.post(new LinePostTask(this, shareService, text));
				result = buildResultJson(0);
			} else if (api.equals("kakaoPost")) {
				String text = obj.getString("text");

				Handler handler = (Handler) args[3];
				Activity activity = (Activity) args[4];

				ShareService shareService = new ShareService(
						activity, 0);

				text = "ggee:kakao?" + text;
				// Same flow as linePost, with a different text prefix.
				handler.post(new KakaoPostTask(this, shareService, text));
				result = buildResultJson(0);

			}
			return result;
		} catch (Exception e) {
			// Any parse or cast error, such as a missing "cmd" field, returns null, so the page
			// gets no reply.
			Log.error("doInBackground error", e);
			return null;
		}
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return dispatch(args);
	}

	@Override
	protected void onPostExecute(Object result) {
		String msg = (String) result;
		// A null result (unsupported tag, foreign app id, or error) sends nothing. A null script
		// from buildCallbackScript is still passed to onComplete, which JacketCallbackImpl
		// ignores.
		if (msg != null) {
			callback.onComplete(buildCallbackScript(msg));
		}
	}
}
