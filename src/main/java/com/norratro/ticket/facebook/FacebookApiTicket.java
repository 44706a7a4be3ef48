/*
 * Implements the FacebookApi entry points, and each runs a blocking sequence on the calling
 * thread. It rejects SDK 7 or lower, logs in and obtains publish_actions, optionally fetches
 * friends for the user to pick from or asks for confirmation, then posts or opens a web dialog.
 * Each step returns an int, 0 on success, and the first nonzero code ends the sequence and is
 * returned; an exception gives -1. Request and session callbacks report back by writing
 * mListenerError and mFriendList. The login wait and the dialog waits are released through mArg
 * and mUIDialog, and stop() uses these two fields to end a wait early.
 */
package com.norratro.ticket.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.norratro.facebook.FacebookApi;
import com.norratro.utils.android.Log;
import com.norratro.utils.android.ResultSignal;
import com.norratro.utils.noProguardInterface;
import com.norratro.utils.service.ServiceTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FacebookApiTicket implements FacebookApi, noProguardInterface {

		private Activity mActivity = null;
    /**
     * Set only while loginFacebook waits for a session status. SessionStatusListener and stop()
     * both check it for null before notifying, because it is cleared after each wait.
     */
    ResultSignal mArg = null;

		/**
		 * Latest dialog controller. stop() dismisses it when it is not null, and that dismissal
		 * also notifies a thread blocked in show() with false.
		 */
		private DialogController mUIDialog = null;
		/**
		 * Filled by the friend list callbacks and shown by FriendListDialog. The later dialogs
		 * read the selected flag of its FacebookFriend entries, and because the list is raw, each
		 * read casts its element.
		 */
		ArrayList mFriendList = null;
		private Dialog mDialog = null;
		/**
		 * Result code shared with the request and session callbacks, which write it while this
		 * thread waits. Several steps reset it to 0 first, so a code left from an earlier call is
		 * not returned.
		 */
		int mListenerError = 0;

    private static final String MY_PHOTOS = "me/photos";
    private static final String MY_FEED = "me/feed";
    private static final String MY_FRIENDS = "me/friends";
    /**
     * Asked for on the browser login and again by the permission request in loginFacebook.
     */
    private static final List PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * Bit tested in the flg argument of facebookFeedMe and socialFacebookActivity. For example,
     * flg 3 has the bit and shows the confirmation, while flg 2 skips it.
     */
    private static final int FLG_ACTIVITY_CONF = 1;

    /**
     * One listener serves both the open request and the new-permissions request, so both report to
     * mArg through SessionStatusListener.
     */
    private Session.StatusCallback mCallback = new SessionStatusListener(this);


    /**
     * Application id that loginFacebook gives to Session.Builder when it creates a new session.
     */
    public String getAppId() {
        Log.info("FacebookApiTicket getAppId");

        return "YOUR_FACEBOOK_APP_ID";
    }




    /**
     * Constructor
     */
    public FacebookApiTicket() {
        Log.info("FacebookApiTicket create");

        // Created once and then only cleared by each makeFriendList, so the callbacks and the
        // dialogs all use this one list object.
        mFriendList = new ArrayList();
    }


    /* (非 Javadoc)
     * @see com.norratro.facebook.FacebookApi#focusChange(boolean)
     */
    @Override
    public void focusChange(boolean bool) {
        Log.info("FacebookApiTicket focusChange focus: " + bool);

    }


    /* (非 Javadoc)
     * @see com.norratro.facebook.FacebookApi#stop()
     */
    @Override
    public void stop() {
        Log.info("FacebookApiTicket stop");

        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // Dismissing the controller notifies its waiter with false, so a thread blocked in show()
        // resumes and its step sees an unsuccessful dialog. A pending login wait is released the
        // same way through mArg.
        if(mUIDialog != null) {
            mUIDialog.dismiss();
        }
        if(mArg != null) {
            mArg.notifyResult(false);
        }
    }




    /**
     * Sends an app request to one chosen friend. It logs in, builds a friend list filtered by to
     * and selectType, lets the user pick, then opens the requests dialog with the message. It
     * returns -2 on SDK 7 or lower, -5 for a bad message, -1 on any exception, and otherwise the
     * first nonzero step code.
     */
    @Override
    public int facebookApplicationRequest(Activity activity, String message, String to, int selectType) {
        Log.info("FacebookApiTicket facebookFeedFriend message: " + message + " to: " + to);

        int rc = 0;
        try {
            if(Build.VERSION.SDK_INT <= 7) {
                return -2;
            }
            // Lengths 1 to 255 pass. A null or empty message, or one of 256 characters, returns -5
            // before any login is attempted.
            if(message == null || message.length() <= 0  || message.length() > 255) {
                return -5;
            }

            rc = loginFacebook(activity);
            // 失敗したら終わる
            if(rc != 0) {
                return rc;
            }

            rc = makeFriendList(activity, to, selectType);
            // 失敗したら終わる
            if(rc != 0) {
                return rc;
            }
            rc = showListDialog(activity);
            // 失敗したら終わる
            if(rc != 0) {
                return rc;
            }

            rc = requestDialog(activity, message);
            if(rc != 0) {
                return rc;
            }
        }
        catch (Exception e) {
        	Log.error("facebookFeedFriend error", e);
            rc = -1;
        }

        return rc;
    }



    /* (非 Javadoc)
     * @see com.norratro.facebook.FacebookApi#facebookFeedFriend(android.app.Activity, java.lang.String, java.lang.String)
     */
    @Override
    public int facebookFeedFriend(Activity activity, String json, String to) {
        // Runs login, the friend list with selectType -1, the friend picker and then the feed
        // dialog built from json. A step's nonzero code is returned unchanged.
        Log.info("FacebookApiTicket facebookFeedFriend json: " + json + " to: " + to);

        int rc = 0;
        try {

            // API7以下はエラーに
            if(Build.VERSION.SDK_INT <= 7) {
                return -2;
            }

            rc = loginFacebook(activity);
            // 失敗したら終わる
            if(rc != 0) {
                return rc;
            }

            // 友達リストの作成
            rc = makeFriendList(activity, to, -1);
            // 失敗したら終わる
            if(rc != 0) {
                return rc;
            }

            // 友達リストの表示と選択
            rc = showListDialog(activity);
            // 失敗したら終わる
            if(rc != 0) {
                return rc;
            }

            // ウォールに投稿
            rc = feedDialog(activity, json);
            if(rc != 0) {
                return rc;
            }
        }
        catch (Exception e) {
        	Log.error("facebookFeedFriend error", e);
            rc = -1;
        }

        return rc;
    }

    /* (非 Javadoc)
     * @see com.norratro.facebook.FacebookApi#facebookFeedMe(android.app.Activity, java.lang.String, int)
     */
    @Override
    public int facebookFeedMe(Activity activity, String json, int flg) {
        // Posts json to the user's own feed, or to photos when RequestParams.isPhoto accepts it.
        // Login and the optional confirmation come first, and a declined confirmation returns -9.
        Log.info("FacebookApiTicket facebookFeedMe json: " + json + " isDialog: " + flg);

        int rc = 0;
        try {

            // API7以下はエラーに
            if(Build.VERSION.SDK_INT <= 7) {
                return -2;
            }

            rc = loginFacebook(activity);
            // 失敗したら終わる
            if(rc != 0) {
                return rc;
            }

            // 確認ダイアログ
            rc = setConfDialog(activity, flg);
            // 失敗したら終わる
            if(rc != 0) {
                return rc;
            }

            rc = feedMe(activity, json);
            // 失敗したら終わる
            if(rc != 0) {
                return rc;
            }
        }
        catch (Exception e) {
        	Log.error("socialFacebookActivity error", e);
            rc = -1;
        }

        return rc;
    }


    /* (非 Javadoc)
     * @see com.norratro.facebook.FacebookApi#socialFacebookActivity(android.app.Activity, java.lang.String, int)
     */
    @Override
    public int socialFacebookActivity(Activity activity, String json, int flg) {
        // Runs the same sequence as facebookFeedMe, but the post goes through activityToMyFeed,
        // which parses json with parseRequestParams and always posts to the feed path.
        Log.info("FacebookApiTicket socialFacebookActivity json: " + json + " flg: " + flg);

        int rc = 0;
        try {

            // API7以下はエラーに
            if(Build.VERSION.SDK_INT <= 7) {
                return -2;
            }

            rc = loginFacebook(activity);
            // 失敗したら終わる
            if(rc != 0) {
                return rc;
            }

            // 確認ダイアログ
            rc = setConfDialog(activity, flg);
            // 失敗したら終わる
            if(rc != 0) {
                return rc;
            }

            rc = activityToMyFeed(activity, json);
            // 失敗したら終わる
            if(rc != 0) {
                return rc;
            }
        }
        catch (Exception e) {
        	Log.error("socialFacebookActivity error", e);
            rc = -1;
        }

        return rc;
    }




    /* (非 Javadoc)
     * @see com.norratro.facebook.FacebookApi#socialFacebookInvite(android.app.Activity, java.lang.String, int)
     */
    @Override
    public int socialFacebookInvite(Activity activity, String json, int flg) {
        // Uses the unfiltered friend list from the one-argument makeFriendList, then opens the
        // requests dialog with parameters parsed from json, addressed to the last friend marked
        // selected.
        Log.info("FacebookApiTicket socialFacebookInvite json: " + json + " flg: " + flg);

        int rc = 0;
        try {

            // API7以下はエラーに
            if(Build.VERSION.SDK_INT <= 7) {
                return -2;
            }

            rc = loginFacebook(activity);
            // 失敗したら終わる
            if(rc != 0) {
                return rc;
            }

            // 友達リストの作成
            rc = makeFriendList(activity);
            // 失敗したら終わる
            if(rc != 0) {
                return rc;
            }

            // 友達リストの表示と選択
            rc = showListDialog(activity);
            // 失敗したら終わる
            if(rc != 0) {
                return rc;
            }

            rc = inviteDialog(activity, json);
            if(rc != 0) {
                return rc;
            }
        }
        catch (Exception e) {
        	Log.error("socialFacebookInvite error", e);
            rc = -1;
        }

        return rc;
    }


//-------------------------------------------------------------------
// アクティビティ
//-------------------------------------------------------------------

    private int activityToMyFeed(Activity activity, String json) {

        // Parses json into request parameters, shows a progress dialog, and posts to the feed
        // synchronously. The result is the parse code, -1 for an exception, or whatever
        // ActivityFeedCallback wrote.
        Log.debug("activityToMyFeed json:" + json);

        mListenerError = 0;

        // リクエストパラメータ作成
        Bundle params = new Bundle();
        mListenerError = RequestParams.parseRequestParams(params, json);
        if(mListenerError != 0) {
            // The return comes before the progress dialog is created, so nothing needs dismissing
            // on a parse failure.
            return mListenerError;
        }

        mUIDialog = new DialogController(activity, new ProgressDialogView(activity)).create();

        try {
            // フィードに投稿
            Log.debug("Request start");
            Session activeSession = Session.getActiveSession();

            Request request = new Request(activeSession, MY_FEED, params, HttpMethod.POST, new ActivityFeedCallback(this));

            // executeAndWait runs the request on this thread, so ActivityFeedCallback has already
            // set mListenerError when it returns.
            request.executeAndWait();
        }
        catch (Exception e) {
        	Log.error("FacebookApiTicket activityToMine", e);
            mListenerError = -1;
        }

        // プログレス非表示
        mUIDialog.dismiss();
        // Cleared so a later stop() finds no finished progress dialog to dismiss.
        mUIDialog = null;

        Log.debug("activityToMyFeed ret:" + mListenerError);

        return mListenerError;
    }




    private int feedMe(Activity activity, String json) {

        Log.debug("feedMe json:" + json);

        mListenerError = 0;
        String request_graph_path = MY_FEED;

        // プログレス表示
        mUIDialog = new DialogController(activity, new ProgressDialogView(activity)).create();

    // リクエストパラメータ作成
        Bundle params = new Bundle();
        // Picks the graph path from json. A photo payload goes to MY_PHOTOS with parameters from
        // parsePhotoParams, and anything else goes to MY_FEED through parseFeedParams.
        if(RequestParams.isPhoto(json)) {
            request_graph_path = MY_PHOTOS;
            mListenerError = RequestParams.parsePhotoParams(params, json, activity);
        }
        else {
            mListenerError = RequestParams.parseFeedParams(params, json);
        }
        if(mListenerError != 0) {
            // The progress dialog is already showing at this point, so it is dismissed before the
            // parse code is returned.
            mUIDialog.dismiss();
            return mListenerError;
        }


        try {
            // フィードに投稿
            Log.debug("Request start");
            Session activeSession = Session.getActiveSession();

            Request request = new Request(activeSession, request_graph_path, params, HttpMethod.POST, new MeFeedCallback(this));

            // Runs synchronously, so MeFeedCallback has written any -6 before the code below reads
            // mListenerError.
            request.executeAndWait();
        }
        catch (Exception e) {
        	Log.error("FacebookApiTicket activityToMine", e);
            mListenerError = -1;
        }

        // プログレス非表示
        mUIDialog.dismiss();
        mUIDialog = null;

        Log.debug("activityToMyFeed ret:" + mListenerError);

        return mListenerError;
    }


//-------------------------------------------------------------------
//Dialog
//-------------------------------------------------------------------

    private int makeFriendList(Activity activity) {

        mListenerError = 0;

        // リストクリア
        mFriendList.clear();

        // Fallback used when reading the device locale throws. Otherwise the configuration's
        // locale string, such as ja_JP, is sent with the friends request.
        String locale = "en_US";
        try {
            locale = activity.getResources().getConfiguration().locale.toString();
        }
        catch (Exception e) {}

        mUIDialog = new DialogController(activity, new ProgressDialogView(activity)).create();

        try {
            Bundle params = new Bundle();
            params.putString("locale", locale);
            // Requests id, name and installed for each friend, and FriendListCallback parses the
            // response into mFriendList.
            params.putString("fields", "id,name,installed");
            // A null HttpMethod makes the SDK send a GET. Because executeAndWait blocks, the
            // callback has filled the list or set the error before the progress dialog is
            // dismissed.
            Request request = new Request(Session.getActiveSession(), MY_FRIENDS, params, null, new FriendListCallback(this));
            request.executeAndWait();
        }
        catch (Exception e) {
        	Log.error("makeFriendList", e);
            mListenerError = -1;
        }

        // プログレス非表示
        mUIDialog.dismiss();

        Log.debug("makeFriendList ret:" + mListenerError);

        return mListenerError;
    }


    /**
     * Sends the same friends request as the one-argument version, but InviteFriendListCallback
     * filters the result using to and selectType.
     */
    private int makeFriendList(Activity activity, String to, int selectType) {

        mListenerError = 0;

        // リストクリア
        mFriendList.clear();

        String locale = "en_US";
        try {
            locale = activity.getResources().getConfiguration().locale.toString();
        }
        catch (Exception e) {}

        mUIDialog = new DialogController(activity, new ProgressDialogView(activity)).create();

        try {
            Bundle params = new Bundle();
            params.putString("locale", locale);
            params.putString("fields", "id,name,installed");
            Request request = new Request(Session.getActiveSession(), MY_FRIENDS, params, null, new InviteFriendListCallback(this, to, selectType));
            request.executeAndWait();
        }
        catch (Exception e) {
        	Log.error("makeFriendList", e);
            mListenerError = -1;
        }

        // プログレス非表示
        mUIDialog.dismiss();

        Log.debug("makeFriendList ret:" + mListenerError);

        return mListenerError;
    }


    private int requestDialog(Activity activity, String message) {

        // Opens the requests dialog with the message for the chosen friend and blocks in show()
        // until the dialog reports. It returns 0 on success or the dialog's error code.
        int rc = 0;

        // リクエストパラメータ生成
        Bundle params = new Bundle();
        params.putString("message", message);

        String to = "";
        Iterator it = mFriendList.iterator();

        // Keeps the id of the last selected entry. If friends A and B are both selected, to ends
        // as B's id; if none is selected, it stays as initialised.
        while(it.hasNext()){
            FacebookFriend data = (FacebookFriend) it.next();
            if(data.selected == true) {
                to = data.id;
            }
        }

        RequestsDialog dialog = new RequestsDialog(activity, params, to);
        mUIDialog = new DialogController(activity, dialog);
        mUIDialog.show();
        if(!dialog.isSucceeded()) {
            rc = dialog.getErrorCode();
        }

        return rc;
    }


    private int feedDialog(Activity activity, String json) {

        // リクエストパラメータ生成
        Bundle params = new Bundle();

        // A parse failure is returned before any dialog is shown. Otherwise the feed dialog is
        // addressed to the last selected friend, picked the same way as in requestDialog.
        mListenerError = RequestParams.parseFeedParams(params, json);
        if(mListenerError != 0) {
            return mListenerError;
        }

        String to = "";
        Iterator it = mFriendList.iterator();

        while(it.hasNext()){
            FacebookFriend data = (FacebookFriend) it.next();
            if(data.selected == true) {
                to = data.id;
            }
        }

        FeedDialog dialog = new FeedDialog(activity, params, to);
        mUIDialog = new DialogController(activity, dialog);
        mUIDialog.show();
        int rc = 0;
        if(!dialog.isSucceeded()) {
            rc = dialog.getErrorCode();
        }

        return rc;
    }


    private int inviteDialog(Activity activity, String json) {

       // リクエストパラメータ生成
        Bundle params = new Bundle();
        // Works like requestDialog, except the parameters come from json through
        // parseRequestParams instead of from a single message.
        mListenerError = RequestParams.parseRequestParams(params, json);
        if(mListenerError != 0) {
            return mListenerError;
        }

        String to = "";
        Iterator it = mFriendList.iterator();

        while(it.hasNext()){
            FacebookFriend data = (FacebookFriend) it.next();
            if(data.selected == true) {
                to = data.id;
            }
        }

        RequestsDialog dialog = new RequestsDialog(activity, params, to);
        mUIDialog = new DialogController(activity, dialog);
        mUIDialog.show();
        int rc = 0;
        if(!dialog.isSucceeded()) {
            rc = dialog.getErrorCode();
        }

        return rc;
    }


    private int setConfDialog(Activity activity, int flg) {

        Log.debug("setConfDialog flg:" + flg);

        // 確認ダイアログの表示と選択
        if( (flg & FLG_ACTIVITY_CONF) > 0) {
            // Shown only when flg has the FLG_ACTIVITY_CONF bit. Without the bit, the step passes
            // with 0 and shows no dialog.
            ConfirmDialog dialog = new ConfirmDialog(activity);
            mUIDialog = new DialogController(activity, dialog);

            mUIDialog.show();

            if(!dialog.isSucceeded()) {
                // Returns -9 whenever the confirmation dialog does not report success after the
                // wait ends.
                return -9;
            }
        }

        return 0;
    }



    private int showListDialog(Activity activity) {

        // Shows mFriendList in a picker and blocks until the user chooses or the wait is released.
        Log.debug("setListDialog");

        // 友達リストの表示と選択
        FriendListDialog dialog = new FriendListDialog(activity, mFriendList);

        mUIDialog = new DialogController(activity, dialog);

        // Waits for the user's choice. The dialog that follows reads selected from the
        // FacebookFriend entries in mFriendList.
        mUIDialog.show();

        // finish() runs after every wait, whatever the outcome, and before the result is checked.
        dialog.finish();

        if(!dialog.isSucceeded()) {
            // Returns -9 when the picker does not report success.
            return -9;
        }

        return 0;
    }


//-------------------------------------------------------------------
// ログイン
//-------------------------------------------------------------------


    private int loginFacebook(Activity activity) {

        // Kept for onActivityResult, which passes this activity to the session along with the
        // returned result.
        mListenerError = 0;
        mActivity = activity;

        // セッションの取得
        boolean existNative = false;
        Session activeSession = Session.getActiveSession();


        // ログイン開始
        if (activeSession == null || activeSession.getState().isClosed()) {

            Log.debug("session builder");

            // セッションの初期化
            activeSession = new Session.Builder(activity).setApplicationId(getAppId()).build();
            Session.setActiveSession(activeSession);

            Log.debug("opne check status:" + Session.getActiveSession().getState());
            Log.debug("Session.getActiveSession().isOpened:" + Session.getActiveSession().isOpened());

            // ログイン開始
            if (!Session.getActiveSession().isOpened()) {
                // ログインへのリクエスト
                mArg = new ResultSignal();
                // Both open paths report through mCallback, so SessionStatusListener fills in
                // mListenerError and releases mArg.
                Session.OpenRequest request = new Session.OpenRequest(activity).setCallback(mCallback);
                // アプリがインストールされているか
                try {
                    // getApplicationInfo throws NameNotFoundException when the native app is not
                    // installed. The catch turns that into the browser path, and the same path is
                    // taken if openForRead throws.
                    if (activity.getPackageManager().getApplicationInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES) != null) {
                        existNative = true;
                        Session.getActiveSession().openForRead(request);
                    }
                }
                catch(Exception e) {
                    existNative = false;
                }

                // なければブラウザでログイン
                if(!existNative) {
                    // パーミッションを投稿に変更
                    request.setPermissions(PERMISSIONS);
                    // The browser login asks for publish_actions directly, so the later permission
                    // request is skipped when that permission was granted.
                    Session.getActiveSession().openForPublish(request);
                }

                ServiceTracker.track("facebook/login");

                // 通知待ち
                // Ends when SessionStatusListener reports a failure or an opened session, or when
                // stop() releases it. mListenerError then holds the listener's code.
                mArg.waitForResult();
                // Cleared so a late status callback or stop() finds no waiter to notify.
                mArg = null;
            }
        }

        // Permission追加　つぶやくのに必要
        if(mListenerError == 0) {

            // すでに、publish_actions権限が取れている場合は以降の処理しない
            if(!Session.getActiveSession().getPermissions().contains("publish_actions")) {

                // Upgrades the session to publish_actions and waits on a new signal.
                // SessionStatusListener sets the final code, for example -9 if the user cancels.
                mArg = new ResultSignal();
                Session.NewPermissionsRequest newPermRequest = new Session.NewPermissionsRequest(activity, PERMISSIONS);
                newPermRequest.setCallback(mCallback);
                Session.getActiveSession().requestNewPublishPermissions(newPermRequest);

                // 通知待ち
                mArg.waitForResult();
                mArg = null;
            }
        }
        Log.debug("loginFacebook return:" + mListenerError);

        // Returns 0 only when the open and permission steps succeeded or were not needed.
        return mListenerError;
    }




    /* (非 Javadoc)
    * @see com.norratro.facebook.FacebookApi#onActivityResult(int, int, android.content.Intent)
    */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.info("FacebookApiTicket onActivityResult requestCode: " + requestCode);

        // ログイン、ログアウト、投稿などの結果をセッションに渡す
        try {
            // Forwards the result to the active session with the activity saved by loginFacebook,
            // so the session can finish a pending login or permission request.
            Session activeSession = Session.getActiveSession();
            if(activeSession != null) {
                activeSession.onActivityResult(mActivity, requestCode, resultCode, data);
            }
        }
        catch(Exception e) {
        	Log.error("onActivityResult error", e);
        }
    }





}
