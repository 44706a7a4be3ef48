/*
 * Manages the downloadable game data for one app id on behalf of the launcher activity: update
 * checks, confirming the download size, install and update, uninstall, account reset and runtime
 * verification. Network and file work runs on worker threads built from helper runnables that are
 * handed this object. Those threads report back by posting numbered messages to an
 * RpkMessageHandler, or through the GameCallback and GameUpdater, so setCallback and setUpdater
 * must be called before autoUpdate, download or startTrialGame. Update state persists across
 * launches as values read and written through ProgressDialogView under one data key, and the
 * separately started check service receives that same key.
 */
package com.norratro.ticket.rpkdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.acrodea.vividruntime.launcher.AppPackageInfo;
import com.acrodea.vividruntime.launcher.AppPackageManager;
import com.acrodea.vividruntime.launcher.extension.MyHttp;
import com.acrodea.vividruntime.setup.RuntimeInstaller;
import com.acrodea.vividruntime.ticketloader.TicketLoader;
import com.norratro.core.GameSession;
import com.norratro.core.ResourceLookup;
import com.norratro.ticket.GameCallback;
import com.norratro.ticket.GameDataHandler;
import com.norratro.ticket.GameParam;
import com.norratro.ticket.GameUpdater;
import com.norratro.ticket.storage.DataDirectory;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.ConfirmDialog;
import com.norratro.utils.android.DialogHelper;
import com.norratro.utils.android.FeedDialog;
import com.norratro.utils.android.Log;
import com.norratro.utils.android.ProgressDialogView;
import com.norratro.utils.service.DeviceInfo;
import com.norratro.utils.service.ServiceUtil;
import com.norratro.utils.service.ServiceTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public final class GameDataRpk implements GameDataHandler {
	
	public static final boolean isDebug = GameSession.getInstance().isDebug();
	/**
	 * These URLs are built once, when the class loads, so a base URL that GameSession changes
	 * later is not picked up.
	 */
	static final String ticketDownloadUrl = GameSession.getInstance().getApiBaseUrl() + "api/ticket/application.download.ro";
	private static final String applicationInfoUrl = GameSession.getInstance().getApiBaseUrl() + "api/application.getInfo";

	Activity activity = null;
	String appId = null;
	GameUpdater updater = null;
	ProgressDialog progressDialog = null;
	/**
	 * Registered in the constructor and unregistered in destroy.
	 */
	final UpdateReceiver serviceBinder = new UpdateReceiver(this);
	RpkInstaller  installer = null;
	/**
	 * Holds "0" until getBuildNo stores the server's versionCode. isRequiredUpdate parses it as an
	 * int.
	 */
	String latestVersionCode = "0";
	/**
	 * Size in bytes, since it is divided by 1024 to get KB. The value -1 means the size is
	 * unknown; roupdate mode resets it to -1.
	 */
	int appSize = -1;
	/**
	 * Takes one of "install", "update" or "roupdate", set by download and startUpdate before the
	 * install thread starts.
	 */
	String installMode = "install";
	GameParam state;
	GameCallback callback;
	boolean cancelRequested = false;
	Thread installThread;
	boolean accountReset = false;
	boolean waitingForUpdate = false;
	
	boolean requiredUpdateCheck = false;
	private boolean gameUpdating = false;
	/**
	 * Divisor applied to build numbers in isRequiredUpdate. autoUpdate keeps it at least 1, which
	 * prevents division by zero.
	 */
	private int requiredMajorIndex = 1;
	GameDataSetting updateStrategy;
	
	/**
	 * Market type 2 selects the APK strategy and 1 selects Google Play. Any other value uses the
	 * base GameDataSetting. Exceptions here are only logged.
	 */
	public GameDataRpk(Activity activity,String appid){

		try {
			this.activity = activity;
			this.appId = appid;
			this.serviceBinder.register();
			/**
			 * APK更新を有効にするならここ
			 */
			if(FeedDialog.getMarketType(activity) == 2){
				this.updateStrategy = new GameDataSettingApk();
			}else if(FeedDialog.getMarketType(activity) == 1){
				this.updateStrategy = new GameDataSettingGooglePlay();
			}else {
				this.updateStrategy = new GameDataSetting();
			}
		} catch (Exception e) {
			Log.error("GameDataRPK e:"+e.toString());
		}
	}

    /**
     * Worker threads post messages here that carry only a what-code and a null object.
     */
    Handler handler = new RpkMessageHandler(this);

	
	/**
	 * Returns true only when the update check service was started; every other path returns false.
	 * daily_chk selects a once-per-calendar-day limit or a 60-second throttle.
	 * rpk_pkg_update_check false skips the service entirely. The method is synchronized, so
	 * concurrent callers run one after another.
	 */
	final synchronized boolean tryAutoUpdate(boolean daily_chk,boolean rpk_pkg_update_check,boolean rpk_pkg_update) {

		Log.debug("isAutoUpdate start");
		
		
		try {
			ConnectivityManager onlineChecker = (ConnectivityManager)activity.getSystemService("connectivity");
			if(!ServiceUtil.isNetworkConnected(onlineChecker)){
				Log.debug("isAutoUpdate Network connected false return");
				return false;
			}
		} catch (Exception e) {
			Log.error("error:"+e.toString());
			return false;
		}
		
		try {
			if(isPaused()){
				return false;
			}
		} catch (Exception e1) {
			Log.error("isPause error e:"+e1.toString());
			return false;
		}

		// APKの更新チェック
		try {
			// Reads the key name the check service is given at 237. The value is cleared before
			// the dialog is built, so each stored URL prompts only once.
			String apk_update_url = ProgressDialogView.getValue(activity,"apk_update_url","uowi3ujlsadf43fj");
			// APKの更新がある場合
			if(apk_update_url.length()>0){
	         
				ProgressDialogView.setValue(activity,"apk_update_url","","uowi3ujlsadf43fj");
				ApkUpdateListener update_apk_listener = new ApkUpdateListener(this,apk_update_url);
	         
				ServiceTracker.track("apk_update");
				ConfirmDialog dialog = new ConfirmDialog(activity,
					activity.getString(
						ResourceLookup.getInstance().getId("string", "ggee_Main_versionup_msg"),
						activity.getString(
							ResourceLookup.getInstance().getId("string","ggee_application_game_name")
							)
						)
					,update_apk_listener,null);
				dialog.show();
				Log.debug("isAutoUpdate SharedPreferences APK confirm");
				return false;
			}
		} catch (Exception e) {
		}
		
		try {
			// When rpk_pkg_update is true, the updater UI opens without the date checks or the
			// service start.
			if(rpk_pkg_update==true){
				Log.debug("isRPKUpdate true draw update");
				updater.showUpdate();
				return false;
			}
			// A "true" value left by an earlier check also reopens the updater UI instead of
			// checking again.
			String update_flg = ProgressDialogView.getValue(activity,"update_flg","uowi3ujlsadf43fj");
			if(update_flg.length()>0){
				// trueがくれば動いている
				if(update_flg.equals("true")){

					updater.showUpdate();
					return false;
				}
			}
		} catch (Exception e) {
		}

		
		boolean result = false;
		
		if(rpk_pkg_update_check == true){
			
			// 日付が変わっているか確認
			if(daily_chk == true){
				// 日が変わっているかのチェック
				try {
					Date date = new Date();
					// Compares the current day with the stored "update_date" value. That same key
					// name is handed to the check service.
					String today = new SimpleDateFormat("yyyy/MM/dd").format(date.getTime());

		
					String save_date = ProgressDialogView.getValue(activity,"update_date",
						"uowi3ujlsadf43fj");
					Log.debug("save date:"+save_date);
					Log.debug("now  date:"+today);

					// 日が変わっていなければＵＩは開かない
					if(today.equals(save_date)){
						Log.debug("isAutoUpdate SharedPreferences date check retrun");
						return false;
					}
				} catch (Exception e1) {
					Log.debug("check date error");
					return false;
				}
			} else {
				SimpleDateFormat date_format = 
					new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");

				try {
					Date date = new Date();
					String today = date_format.format(date.getTime());
					Calendar now_gc = new GregorianCalendar();
					now_gc.setTime(new Date());
					// Times are in whole seconds.
					long now_date = now_gc.getTimeInMillis() / 1000;
					// Stays 0 when the stored timestamp is missing or cannot be parsed, so the
					// throttle below lets the check through.
					long save_date = 0;
					try {
						Date save_date_data;
						Calendar save_date_gc = new GregorianCalendar();
						save_date_data = date_format.parse(
							ProgressDialogView.getValue(activity,"gamemenu_update_date",
								"uowi3ujlsadf43fj"));

						save_date_gc.setTime(save_date_data);
						save_date = save_date_gc.getTimeInMillis() / 1000;
					} catch (Exception e) {
					}

					Log.debug("save date:"+save_date);
					Log.debug("now  date:"+now_date);

					// 前回のチェックから60秒以内ならＵＩは開かない
					if( (now_date < save_date + 60) && (now_date > save_date) ){
						Log.debug("isAutoUpdate SharedPreferences date check retrun");
						return false;
					}
					// Stored only when the check proceeds, so repeated skips do not extend the
					// window.
					ProgressDialogView.setValue(activity,"gamemenu_update_date",
						today,"uowi3ujlsadf43fj");
				} catch (Exception e1) {
					Log.debug("check date error");
					return false;
				}
			}
			
			// アップデート確認開始
			try {
				Log.debug("start service");
				// The service gets the app id, the data key and the key names under which it
				// records its results, which the methods here read back later.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClass(activity, GameDataRPKUpdateCheckService.class);
				intent.putExtra("appid",this.appId);
				intent.putExtra("data_key","uowi3ujlsadf43fj");
				intent.putExtra("key_update_flg","update_flg");
				intent.putExtra("key_apk_update_url","apk_update_url");
				intent.putExtra("key_update_date","update_date");
				activity.startService(intent);
				result = true;
			} catch (Exception e) {
				Log.error("startService error:"+e.toString());
				result = false;
			}
		}
		return result;
	}

	/**
	 * Decides whether a download needs the user to confirm it, then either posts message 56 or
	 * shows a dialog.
	 */
	final void confirmInstallSize() {
		Log.debug("mAppSize:"+appSize);
		Log.debug("RPK_MAX_POPUP_SIZE:20480");
		try {
			if(activity.isFinishing()){
				return;
			}
			// While the activity is paused, message 50 is reposted after 500 ms instead of showing
			// a dialog.
			if(isPaused()){
				handler.sendMessageDelayed(handler.obtainMessage(50, null), 500L);
				return;
			}
		} catch (Exception e) {
		}
		// Sizes below 20480 need no confirmation. This includes -1, the unknown size.
		if(20480 > appSize){
			handler.sendMessage(handler.obtainMessage(56, null));
		} else {
			// Wi-Fi接続時は確認ダイアログを出さない
			try {
				// A null active network throws here. The catch lets it fall through to the
				// strategy check.
				NetworkInfo activeNetworkInfo = ((ConnectivityManager)activity.getSystemService("connectivity"))
					.getActiveNetworkInfo();
				if(activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == 1){
					handler.sendMessage(handler.obtainMessage(56, null));
					return;
				}
			} catch (Exception e) {
			}
			if(!updateStrategy.isSizeConfirmRequired()){
				handler.sendMessage(handler.obtainMessage(56, null));
			} else {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					DialogHelper.applyStyle(builder);
					builder.setTitle(ResourceLookup.getInstance().getId("string", "ggee_application_game_name"));
					builder.setCancelable(false);
					// In debug builds the dialog shows the finish text with only the negative
					// button, so the user cannot continue.
					if(isDebug){
						builder.setMessage(activity.getString(ResourceLookup.getInstance()
							.getId("string", "ggee_ticket_rpk_size_error_finish")));
					} else {
						// The size is shown in whole KB by integer division. Example: 52428 / 1024
						// gives 51.
						builder.setMessage(activity.getString(ResourceLookup.getInstance()
							.getId("string", "ggee_ticket_rpk_size_error_confirm"), Integer.valueOf(appSize / 1024)));
					}
					if(!isDebug){
						builder.setPositiveButton(activity.getString(ResourceLookup.getInstance().getId("string", "ggee_Main_Continue")),
							new RetryClickListener(this));
					}
					builder.setNegativeButton(activity.getString(ResourceLookup.getInstance().getId("string", "ggee_MainFinish_OKButton")),
						new InstallFinishListener(this));
					ServiceTracker.track("install_confirm");
					builder.show();
				} catch (Exception e) {
					Log.error("uninstall error:"+e.toString());
				}
			}
		}
	}

	/**
	 * Builds the installer and the progress dialog, then starts a DownloadRunnable thread. Any
	 * failure posts message 0 and reports result 2 to the callback.
	 */
	final void startInstall() {
		try {
			Log.debug("install start");
			installer = new RpkInstaller(activity, DataDirectory.getRootDir(activity), TicketLoader.ticketConfig);
			progressDialog = new InstallProgressDialog(this, activity);
			progressDialog.setTitle(ResourceLookup.getInstance().getId("string", "ggee_application_game_name"));
			// Rounds to the nearest KB. Example: 1536 / 1024.0 = 1.5, which gives 2.
			int sizeKb = Math.round(appSize / 1024.0F);
			progressDialog.setMessage(updateStrategy.getDownloadMessage(activity, installMode, sizeKb));
			latestVersionCode = updateStrategy.resolveDownloadBuildNo(activity, latestVersionCode, isInstall());
			progressDialog.setIndeterminate(false);
			// Style 1 is ProgressDialog's horizontal bar, with its maximum set to the byte size.
			progressDialog.setProgressStyle(1);
			progressDialog.setMax(appSize);
			progressDialog.setCancelable(false);
			// Cleared before the dialog appears, so only a cancel tap made during this download
			// can set it through CancelDownloadListener.
			cancelRequested = false;
			if(GameSession.getInstance().isDownloadCancelable()){
				// Button -1 is the dialog's positive button.
				progressDialog.setButton(-1, activity.getString(ResourceLookup.getInstance().getId("string", "ggee_ticket_rpk_cancel")),
					new CancelDownloadListener(this));
			}
			Log.debug("mProgress show");
			// Read-only updates switch to the spinner style and set the size to unknown after
			// setMax, so no total is shown.
			if(installMode.equals("roupdate")){
				progressDialog.setProgressStyle(0);
				appSize = -1;
				ServiceTracker.track("install_ro");
			} else {
				ServiceTracker.track("download");
			}
			progressDialog.show();
			installThread = new Thread(new DownloadRunnable(this));
			installThread.start();
		} catch (Exception e) {
			Log.error("install error:"+e.toString());
			handler.sendMessage(handler.obtainMessage(0, null));
			callback.onResult(2);
		}
	}

	/**
	 * download, startTrialGame and startUpdate all begin installation here on a new
	 * InstallCheckRunnable thread.
	 */
	final void startInstallThread() {
		Thread th = new Thread(new InstallCheckRunnable(this));
		th.start();
	}
	
	/**
	 * Static accessors for the helper classes in this package.
	 */
	static Activity getActivity(GameDataRpk g) {
		return g.activity;
	}

	static void setCancelRequested(GameDataRpk g, boolean requested) {
		g.cancelRequested = requested;
	}

	static void setInstallThread(GameDataRpk g, Thread thread) {
		g.installThread = thread;
	}

	final void setRequiredUpdateCheck(boolean check) {
		requiredUpdateCheck = check;
	}

	final void setWaitingForUpdate(boolean waiting) {
		waitingForUpdate = waiting;
	}

	/** Reloads the launcher's page once a read-only update has finished. */
	final void loadPage() {
		activity.recreate();
	}

	final boolean isPaused(){
		// Requires the activity to be a TicketLoader, or the cast throws. Callers wrap this call
		// in try blocks.
		return ((TicketLoader)activity).isPaused();
	}

	/**
	 * Posts applicationId and deviceCheck=1 to the info endpoint. On success it stores versionCode
	 * into latestVersionCode and size into appSize. Returns true only when the JSON parsed, and
	 * logs failures and returns false.
	 */
	final boolean getBuildNo() {
		boolean result = false;
		try {
			String url = applicationInfoUrl;
			MyHttp http = new MyHttp(0);
			http.setUserPtr(-1);
			http.setContext(activity);
			http.init(url, 0, 2, 0);
			http.SetPostKey("applicationId");
			http.SetPostValue(appId);
			http.SetPostKey("deviceCheck");
			http.SetPostValue("1");
			http.connectRun();
			// Integer division accepts any 2xx code, 200 to 299.
			if(http.getResponseCode() / 100 == 2){
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Appends body chunks until the chunk size is 0 or getNextBody returns nonzero.
				while(http.getBodyDataSize() > 0){
					stream.write(http.getBodyLocal(), 0, http.getBodyDataSize());
					if(http.getNextBody() != 0){
						break;
					}
				}
				String response = new String(stream.toByteArray(), "UTF-8");
				JSONObject object = new JSONObject(response);
				String stat = object.getString("stat");
				latestVersionCode = object.getJSONObject("application").getString("versionCode");
				int available = object.getJSONObject("application").getInt("availableDevice");
				appSize = object.getJSONObject("application").getInt("size");
				return true;
			}
			Log.error("HTTP request error");
		} catch (Exception e) {
			Log.error("getBuildNo e:"+e.toString());
		}
		return result;
	}

	/**
	 * Returns true unless canStart has begun an update and the server build's major part is no
	 * newer than the installed one. Example with index 100: installed 1203 and server 1250 both
	 * give 12, so the result is false. Parse errors are logged and leave the result true.
	 */
	final boolean isRequiredUpdate() {
		boolean result = true;
		try {
			if(gameUpdating){
				int nowBuild = Integer.parseInt(FileUtils.getXmlValue(DataDirectory.getRootDir(activity)+"/"+appId+"/config.xml",
					"application", "build"));
				int updateBuild = Integer.parseInt(latestVersionCode);
				Log.debug("mRequiredMajorIndex:"+requiredMajorIndex);
				Log.debug("raw nowBuildNo:"+nowBuild+" updateBuildNo:"+updateBuild);
				int nowMajor = nowBuild / requiredMajorIndex;
				int updateMajor = updateBuild / requiredMajorIndex;
				Log.debug("chk nowBuildNo:"+nowMajor+" updateBuildNo:"+updateMajor);
				if(updateMajor <= nowMajor){
					result = false;
				}
			}
		} catch (Exception e) {
			Log.error("isRequiredUpdate error", e);
		}
		return result;
	}

	/**
	 * Posts the app id, the installed versionCode and the IMEI. Returns true only when stat is
	 * "ok" and application.updated is "true". Message 42 is posted on HTTP, stat or parse failure,
	 * and message 43 when the check succeeds with no update.
	 */
	final boolean isUpdate() {
		boolean result = false;
		try {
			String url = GameSession.getInstance().getUpdateCheckUrl();
			AppPackageInfo info = AppPackageManager.getPackageInfo(activity, appId);
			MyHttp http = new MyHttp(0);
			http.setUserPtr(-1);
			http.setContext(activity);
			http.init(url, 0, 2, 0);
			http.SetPostKey("applicationId");
			http.SetPostValue(appId);
			http.SetPostKey("versionCode");
			http.SetPostValue(info.versionCode);
			http.SetPostKey("imei");
			http.SetPostValue(DeviceInfo.getImei(activity));
			http.connectRun();
			if(http.getResponseCode() / 100 != 2){
				Log.error("HTTP request error");
				handler.sendMessage(handler.obtainMessage(42, null));
			} else {
				String jsondata = new String(http.getBody(), "UTF-8");
				JSONObject object = new JSONObject(jsondata);
				String stat = object.getString("stat");
				if(!stat.equals("ok")){
					handler.sendMessage(handler.obtainMessage(42, null));
				} else {
					try {
						String updated = object.getJSONObject("application").getString("updated");
						if(updated.equals("true")){
							return true;
						}
					} catch (Exception e) {
					}
					handler.sendMessage(handler.obtainMessage(43, null));
				}
			}
		} catch (Exception e) {
			Log.error("isUpdate e:"+e.toString());
			handler.sendMessage(handler.obtainMessage(42, null));
		}
		return result;
	}
	
	@Override
	public final void pause() {

		Log.debug("pause");

		try {
			// After resetAccount, leaving the activity relaunches its own intent and kills this
			// process, so the next start runs in a fresh process.
			if(this.accountReset == true){
				Log.debug("destroy restart intent");
				Intent restart = activity.getIntent();
				activity.startActivity(restart);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			
		} catch (Exception e) {
			Log.error("pause e:"+e.toString());
		}
	}

	@Override
	public final void setUpdater(GameUpdater game_updater) {
		this.updater = game_updater;
	}
	


	@Override
	public final void setCallback(GameCallback cb,GameParam game_param) {

		this.callback = cb;
		this.state = game_param;
	}

	/**
	 * Reads the installed config.xml. If the strategy judges the build outdated, it starts an
	 * update at once. Otherwise it applies the required-update settings and tries the automatic
	 * check. If no check service starts, waitingForUpdate is cleared and the updater is told the
	 * check finished. Otherwise waitingForUpdate keeps its value for canStart to wait on.
	 */
	@Override
	public final void autoUpdate(boolean rpk_pkg_update) {
		Log.debug("autoUpdate start");
		try {
			String required = null;
			required = FileUtils.getXmlValue(DataDirectory.getRootDir(activity)+"/"+appId+"/config.xml", "requires_latest");
			String root_build = FileUtils.getXmlValue(DataDirectory.getRootDir(activity)+"/"+appId+"/config.xml", "application", "build");
			String root_study = FileUtils.getXmlValue(DataDirectory.getRootDir(activity)+"/"+appId+"/config.xml", "requires_latest", "major_index");
			boolean _enable_fordward = this.updateStrategy.isOutdatedBuild(this.activity,root_build);
			if(_enable_fordward){
				this.startUpdate();
				return;
			}
			try {
				if(root_study != null && root_study.length() != 0){
					requiredMajorIndex = Integer.parseInt(root_study);
					// Keeps the divisor at 1 or more. A value that cannot be parsed leaves the
					// previous index.
					if(requiredMajorIndex <= 0) requiredMajorIndex = 1;
				}
			} catch (Exception e1) {
				Log.error("major_index error:", e1);
			}
			String config_required = FeedDialog.getConfigValue(this.activity,
				"ggee_required_update_gamedata");
			// The presence of this config value forces a required update with no major grouping,
			// whatever config.xml says.
			if(config_required != null) {
				required = "true";
				requiredMajorIndex = 1;
			}
			
			if(required != null){
				if(required.equals("true")){
					requiredUpdateCheck = true;
					waitingForUpdate = true;
					updater.onUpdateChecked(false);
					Log.debug("mRequiredUpdateCheck:"+requiredUpdateCheck+" mRequiredMajorIndex:"+requiredMajorIndex);
				}
			}
		} catch (Exception e) {
			Log.error("autoUpdate tag check error", e);
		}
		
		// The caller's flag becomes daily_chk here. true limits checks to once per day and false
		// uses the 60-second throttle, with the service check always enabled.
		if(tryAutoUpdate(rpk_pkg_update, true, false) == false){
			waitingForUpdate = false;
			updater.onUpdateChecked(true);
		}
	}

	@Override
	public final void resume() {

		Log.debug("resume");
	}

	@Override
	public final void destroy() {

		Log.debug("destroy");

		try {
			this.serviceBinder.unregister();
		} catch (Exception e) {
			Log.error("destroy e:"+e.toString());
		}
	}


	@Override
	public final void download() {
		try {
			Log.debug("download");
			// Installed data with read-only updates enabled installs in roupdate mode. Installed
			// data without them reports result 1. Missing data installs in the current
			// installMode.
			if(  isInstall() == true ){
				Log.debug("install ok");
				if(GameSession.getInstance().isRoUpdateEnabled()){
					this.installMode = "roupdate";
					startInstallThread();//インストールする。
				}else{
					callback.onResult(1);

				}
			} else {
				startInstallThread();
			}
		} catch (Exception e) {
			Log.error("download error e:"+e.toString());
		}
	}

	/**
	 * Returns false when it has started waiting for the update check or has started an update;
	 * otherwise true. When waiting, it posts message 1 and an UpdateWaitTask polls until the flag
	 * clears.
	 */
	@Override
	public final boolean canStart() {
		boolean result = true;
		
		try {
			if(requiredUpdateCheck){
				if(waitingForUpdate){
					handler.sendMessage(handler.obtainMessage(1, null));
					Thread th = new Thread(new UpdateWaitTask(this));
					th.start();
					return false;
				} else {
					String update_flg = ProgressDialogView.getValue(activity,"update_flg","uowi3ujlsadf43fj");
					if(update_flg.length()>0){
						// trueがくれば動いている
						if(update_flg.equals("true")){
							// Marks this update so that isRequiredUpdate and finishGameUpdate
							// apply to it.
							gameUpdating = true;
							this.startUpdate();
							return false;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		
		return result;
	}

	@Override
	public final void startTrialGame() {
		try {
			Log.debug("trialgame start");

			// A launch carrying a "timeout" extra finishes the activity with result code 131077
			// instead of starting the game.
			if(activity.getIntent().hasExtra("timeout")){

				Intent intent = new Intent(Intent.ACTION_MAIN);
				activity.setResult(131077, intent);
				activity.finish();
			} else if ( isInstall() == true ){
				callback.onResult(0);

			} else {
				startInstallThread();
			}
		} catch (Exception e) {
			Log.debug("trial game error e:"+e.toString());
		}
	}

	@Override
	public final void startUpdate() {

		Log.debug("update start");
		this.installMode = "update"; // インストールしたモードを渡す
		startInstallThread();
	}
	
	@Override
	public final void finishGameUpdate() {
		try {
			// Acts only for an update started by canStart, and reports result 0 only if the
			// activity is not paused.
			if(gameUpdating){
				gameUpdating = false;
				if(isPaused() == false){
					callback.onResult(0);
				}
			}
		} catch (Exception e) {
			Log.error("finishGameUpdate error:"+e.toString(),e);
		}
	}
	
	@Override
	public final void uninstall() {
		try {
			Log.debug("uninstall start");
			// Message 1 is posted before the UninstallRunnable thread starts.
			handler.sendMessage(handler.obtainMessage(1, null));
			Thread thread = new Thread(new UninstallRunnable(this));
			thread.start();
		} catch (Exception e) {
			Log.error("uninstall error:"+e.toString());
		}
	}



	@Override
	public final void resetAccount() {
		try {
			Log.debug("resetAccount start");
			// Set first, so the next pause restarts the process even if a deletion below throws.
			accountReset = true;
			
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
			// Deletes the databases, cache, runtime and shared_prefs directories under the app's
			// data directory, then clears the values stored through ProgressDialogView. Errors are
			// ignored and uninstall still runs.
			FileUtils.delete(new File(info.dataDir.concat(File.separator).concat("databases").concat(File.separator)));
			FileUtils.delete(new File(info.dataDir.concat(File.separator).concat("cache").concat(File.separator)));
			FileUtils.delete(new File(info.dataDir.concat(File.separator).concat("runtime").concat(File.separator)));
			FileUtils.delete(new File(info.dataDir.concat(File.separator).concat("shared_prefs").concat(File.separator)));
			
			ProgressDialogView.clear(activity);
		} catch (Exception e) {
		}
		
		this.uninstall();
	}



	@Override
	public final void updateCheck() {
		Log.debug("updatecheck start");
        Thread th = new Thread(new UpdateCheckRunnable(this));
        th.start();
	}


	/**
	 * Returns true only when the app is registered, installed under the current root directory,
	 * and has config.xml there. Before those checks it may move the root to external storage when
	 * only the external copy holds config.xml. When the root is the internal APK directory, it
	 * starts a thread that deletes the leftover external copy.
	 */
	@Override
	public final boolean isInstall() {
		boolean result = false;
		Log.debug("isInstall start");

		try {
			// SDCARDmove
			if(AppPackageManager.isRegistered(this.activity, this.appId) && !AppPackageManager.isInstalled(this.activity, this.appId ,DataDirectory.getApkDir(this.activity)) && AppPackageManager.isInstalled(this.activity, this.appId ,DataDirectory.getExternalDir())){
				try {
					File root = new File(DataDirectory.getExternalDir()+"/"+appId+"/config.xml");
					if(root.exists()){
						DataDirectory.setRootDir(DataDirectory.getExternalDir());
					}
				} catch (Exception e1) {
				}
			}
		
			/**
			 * SDCARDからInternalMemoryに切り替わった時に、
			 * SDCARDに残されたゲームデータをもう不要なので削除しようとする
			 * デバイス側がSDCARDからOSを起動し直した時に
			 * InternalMemoryへのゲームデータ切り替えシーケンスの一貫として機能
			 */
			if(DataDirectory.getRootDir(this.activity).equals(DataDirectory.getApkDir(this.activity))){
				// An empty app id would make the path point at the external root itself, so
				// deletion is skipped.
				if(this.appId.length() != 0){
					File delDataDir = new File(DataDirectory.getExternalDir()+"/"+this.appId+"/");
					Log.debug("delete old dir :"+delDataDir.getPath());
					if(delDataDir.exists()){
						Thread thRm = new Thread(new DeleteDirectoryRunnable(this));
						thRm.start();
					}
				}
			}
			
			if ( AppPackageManager.isRegistered(this.activity, this.appId) == false ) {
				Log.debug("not install");
				return result;
			}
			if ( AppPackageManager.isInstalled(this.activity, this.appId ,DataDirectory.getRootDir(this.activity)) == false ){
				Log.debug("not install");
				return result;
			}
		} catch (Exception e) {
			Log.debug("sdcard error");
			return result;
		}

		// ゲームデータ有無チェック
		try {
			File file_temp = new File(DataDirectory.getRootDir(this.activity)+"/"+this.appId+"/config.xml");
			if ( file_temp.exists()== false ) {
				return result;
			}
		} catch (Exception e) {
		}
		Log.debug("isInstall ok");
		result = true;
		return result;
	}


	@Override
	public final boolean isTrial() {

		boolean result = false;
		Log.debug("isTrial start");
		String tgame= ProgressDialogView.getValue(this.activity,"t_game","uowi3ujlsadf43fj");
		// Only the exact stored string "true" counts as a trial.
		if(tgame.equals("true")){
			result = true;

		}

		return result;
	}


	@Override
	public final String getName() {
		return AppPackageManager.getPackageInfo(this.activity, this.appId).name;
	}


	@Override
	public final String getVersionName() {

		return AppPackageManager.getPackageInfo(this.activity, this.appId).versionName;
	}

	@Override
	public final int verify() {
		try {
			// Installs the runtime first and ignores failures, so verify still runs against
			// whatever runtime is present.
			RuntimeInstaller.install(DataDirectory.getRootDir(this.activity),
				this.activity.getApplicationInfo().dataDir+"/runtime/",
				this.activity.getApplicationInfo().sourceDir,
				this.appId);
		} catch (Exception e) {
		}

		// Returns the verification code unchanged for the current root directory and app id.
		int result = com.acrodea.vividruntime.launcher.Runtime.verify(
				this.activity.getApplicationInfo().dataDir+"/runtime/",
				this.activity.getApplicationInfo().sourceDir,
				DataDirectory.getRootDir(this.activity),
				appId,"");
		return result;
	}

	@Override
	public final boolean isExpansionEnabled() {
		return this.updateStrategy.isExpansionEnabled();
	}
}
