/*
 * Shared base for the purchase screens. It keeps purchase state (payment ID, item ID, coin ID,
 * image base path, orientation, payment type) in static fields, so every subclass activity sees
 * the same values, and onCreate fills several of them from the launching intent. A caller first
 * records an error code through ErrorCode, as handleWebApiError does, and then calls showDialog
 * with a dialog ID. onCreateDialog reads that stored code to pick the message and layout, and
 * reads the dialog ID to pick the buttons. currentDialogId blocks a second dialog until
 * closeErrorDialog removes the current one, and the saved process ID lets isValidLaunch detect a
 * restart after the process was killed.
 */
package com.norratro.purchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.core.GameSession;
import com.norratro.core.ServerConfig;
import com.norratro.utils.ActivityBase;
import com.norratro.utils.android.FeedDialog;
import com.norratro.utils.android.Log;
import com.norratro.utils.service.InternalStorage;
import com.norratro.utils.service.ServiceTracker;
import com.norratro.webapi.ApiRequestType;
import com.norratro.webapi.ApiResultCode;

import java.io.File;
import java.io.InputStream;

/**
 * 課金処理を行う Activity の共通基底クラス。
 * エラーダイアログの表示、端末が縦向きかの取得などの共通処理を記述する。
 */
public abstract class PurchaseActivityBase extends ActivityBase {

	/** 決済ID */
	static String paymentId = "";
	
	/**
	 * Static state shared by all instances of every subclass; it outlives a single activity but
	 * resets when the process dies, which is the case isValidLaunch detects.
	 */
	private static String itemId = "";
	private static int coinId = -1;
	private static String imageBasePath = "";
	/**
	 * Stays false until onCreate receives the isOrientationPortrait extra.
	 */
	private static boolean portrait = false;
	private static String paymentType = "";
	
	/** 
	 * 引数で渡されたバンドルのキー BUNDLE_KEY_PID に保存された値と
	 * アプリのPIDを比べアプリがメモリ上から消えたかを判定する。
	 * 
	 * @param  bundle バンドル
	 * @return true:メモリ消えてない false:消えた
	 */
	protected static boolean isValidLaunch(Bundle bundle) {
		// A null bundle means a fresh start, so the result stays true. Otherwise the PID written
		// by onSaveInstanceState is compared with the current one; a missing key gives -1, which
		// never matches a real PID. E.g. saved 1234 and current 5678 gives false.
		boolean ret = true;
		
		if (null != bundle) {
			int savedPid = bundle.getInt("pid", -1);
			Log.e("isValidateLaunch() savedPid:" + savedPid);
			
			int currentPid = android.os.Process.myPid();
			Log.e("isValidateLaunch() currentPid:" + currentPid);
			
			if (savedPid != currentPid) {
				ret = false;
			}
		}
		
		Log.e("isValidateLaunch() ret:" + ret);
		return ret;
	}

	
	
	/**
	 * Besides storing the ID, this reports it to PurchaseManager as a successful purchase, whereas
	 * savePaymentId hands it to PurchaseManager for storage.
	 */
	protected static void setPaymentId(String paymentId) {
		PurchaseActivityBase.paymentId = paymentId;
		PurchaseManager.setPurchaseSuccess(paymentId);
	}

	protected static void setCoinId(int coinId) {
		PurchaseActivityBase.coinId = coinId;
	}

	protected static void setItemId(String itemId) {
		PurchaseActivityBase.itemId = itemId;
	}

	protected static void setImageBasePath(String imageBasePath) {
		PurchaseActivityBase.imageBasePath = imageBasePath;
	}
	
	/**
	 * アイテムIDを返す。
	 * 
	 * @return アイテムID
	 * */
	protected static String getItemId() {
		return PurchaseActivityBase.itemId;
	}
	
	/**
	 * 決済種別を設定する
	 */
	protected static void setPaymentType(String type) {
		PurchaseActivityBase.paymentType = type;
	}
	
	/**
	 * 画面表示に用いるアセット内のファイルのベースを返す
	 * @return 画像ファイルベースパス
	 * */
	protected static String getImageBasePath() {
		return imageBasePath;
	}
	
	
	/**
	 * 購入するコインIDを返す
	 * @return コインID
	 */
	protected static int getCoinId() {
		return coinId;
	}
	
	
	/**
	 * 縦向傾きかを判定し返す
	 * @return 縦向きを意味するtrue/横向きを意味するfalse 
	 * */
	protected static boolean isPortrait() {
		return portrait;
	}
	
	
	/**
	 * 決済種別を返す。 
	 * @return 決済種別
	 * */
	protected static String getPaymentType() {
		return PurchaseActivityBase.paymentType;
	}
	
	/**
	 * Existence is tested by opening the asset; any exception, such as a missing file, counts as
	 * absent, and a stream that did open is closed at once.
	 */
	private static boolean assetExists(final AssetManager am, String path) {
		boolean ret = false;

		try {

			InputStream is = am.open(path);

			if (null != is) {
				ret = true;
				is.close();
			}

		} catch (Exception e) {

		}
		
		return ret;
	}

	
	/**
	 * 繰り返し表示を阻止するのに使う
	 * onCreateDialogの引数の値が設定される
	 */
	int currentDialogId = -1;
	
	/**
	 * Only stored and returned through setEnabled and isEnabled in this class.
	 */
	private boolean enabled = true;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Camera and search key presses and releases are reported as handled without reaching
		// super, so their default actions never run; every other event is dispatched normally.
		boolean ret = true;
		
		// カメラキー・検索キーを無効にする
		if (KeyEvent.ACTION_UP == event.getAction() || event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_SEARCH:
				return ret;
			default:
				break;
			}
		}
		
		ret = super.dispatchKeyEvent(event);
		
		return ret;
	}
	
	
	/**
	 * 拡張子を含んだ画像フルパスを返す<br>
	 * 見つからない場合は空文字にする。
	 * 
	 * @param  filePath 画像ファイル名
	 * @return 拡張子を含んだ画像フルパス 見つからない時は空文字
	 * 
	 * */
	protected final String findImagePath(String filePath){
		
		// 返す画像ファイルフルパス
		String imageFilePath = "";
		// The name arrives without an extension. Each source is tried with .png, .PNG, .jpg, .JPG,
		// .jpeg and .JPEG in that order, and the first hit wins; e.g. base icons/ and name coin1
		// try icons/coin1.png first.
		String filePathBase = imageBasePath + filePath;
		Log.d("filePathBase:" + filePathBase);
		
		
		//assetの画像を探す
		if(null!= FeedDialog.toAssetPath(filePathBase)){
			
			// Assets are searched only when FeedDialog maps the path to an asset path, and an
			// asset hit returns at once with the extension appended to filePathBase, not to the
			// asset path.
			String webpath=FeedDialog.toAssetPath(filePathBase);
			// 画像存在確認にAssetManagerを使うため
			AssetManager am = getResources().getAssets();
			
			if ( assetExists(am, webpath+".png")) {
				return filePathBase + ".png";
			} else if ( assetExists(am, webpath+ ".PNG")) {
				return filePathBase + ".PNG";
			} else if ( assetExists(am, webpath + ".jpg")) {
				return filePathBase + ".jpg";
			} else if ( assetExists(am, webpath + ".JPG")) {
				return filePathBase + ".JPG";
			} else if ( assetExists(am, webpath + ".jpeg")) {
				return filePathBase + ".jpeg";
			} else if ( assetExists(am, webpath + ".JPEG")) {
				return filePathBase + ".JPEG";
			}
			
		}
		
		//外部ストレージの画像を探す
				
		if ( new File(filePathBase + ".png").exists() ) {
			imageFilePath = filePathBase + ".png";
		} else if ( new File(filePathBase + ".PNG").exists() ) {
			imageFilePath = filePathBase + ".PNG";
		} else if ( new File(filePathBase + ".jpg").exists() ) {
			imageFilePath = filePathBase + ".jpg";
		} else if ( new File(filePathBase + ".JPG").exists() ) {
			imageFilePath = filePathBase + ".JPG";
		} else if ( new File(filePathBase + ".jpeg").exists() ) {
			imageFilePath = filePathBase + ".jpeg";
		} else if ( new File(filePathBase + ".JPEG").exists() ) {
			imageFilePath = filePathBase + ".JPEG";
		}

		//内部ストレージ
		 if (imageFilePath.length() == 0) {
             // Internal storage is searched only when no file was found on the file system, using
             // the same extension order.
             if (InternalStorage.exists(new File(filePathBase + ".png").getPath())) {
                     imageFilePath = filePathBase + ".png";
             } else if (InternalStorage.exists(new File(filePathBase + ".PNG").getPath())) {
                     imageFilePath = filePathBase + ".PNG";
             } else if (InternalStorage.exists(new File(filePathBase + ".jpg").getPath())) {
                     imageFilePath = filePathBase + ".jpg";
             } else if (InternalStorage.exists(new File(filePathBase + ".JPG").getPath())) {
                     imageFilePath = filePathBase + ".JPG";
             } else if (InternalStorage.exists(new File(filePathBase + ".jpeg").getPath())) {
                     imageFilePath = filePathBase + ".jpeg";
             } else if (InternalStorage.exists(new File(filePathBase + ".JPEG").getPath())) {
                     imageFilePath = filePathBase + ".JPEG";
             } 
		 }
		

		// Empty when no source holds the name with any of the six extensions.
		return imageFilePath;
	}
	
	
	/**
	 * Unlike setPaymentId, this does not mark the purchase as successful in PurchaseManager.
	 */
	protected final void savePaymentId(String paymentId) {
		PurchaseActivityBase.paymentId = paymentId;
		PurchaseManager.savePaymentId(getApplicationContext(), paymentId);
	}
	
	protected final boolean isActivityFinished() {
		boolean finished = isFinishing();
		Log.d(getClass().getSimpleName() + " isActivityFinished() isFinished:" + finished);
		return finished;
	}
	
	protected final boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	

	
	/**
	 * Keeps the screen on and uses PurchaseManager's background unless ItemListActivity already
	 * has one. Each extra is copied into the static state only when present, so an absent extra
	 * leaves the earlier value in place. The item ID comes from the accessToken extra.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//画面が消えないようにスクリーンのフラグを設定
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if(!ItemListActivity.hasBackground){
			getWindow().setBackgroundDrawable(PurchaseManager.getPurchaseBackground());	
		}
		
		Intent sourceIntent = getIntent();
		if (sourceIntent.hasExtra("accessToken")) {
			setItemId(sourceIntent.getStringExtra("accessToken"));
		}
		if (sourceIntent.hasExtra("iconDir")) {
			setImageBasePath(sourceIntent.getStringExtra("iconDir"));
		}
		if (sourceIntent.hasExtra("settlementType")) {
			setPaymentType(sourceIntent.getStringExtra("settlementType"));
		}
		if(sourceIntent.hasExtra("isOrientationPortrait")){
			// Orientation is locked only when the extra exists; if its value cannot be read as a
			// boolean, the default of true selects portrait.
			portrait = sourceIntent.getBooleanExtra("isOrientationPortrait", true);
			boolean isPortrait = portrait;
			Log.e("setScreenOrientation() isPortrait:" + isPortrait);
			if (isPortrait) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Returns null when the activity is finishing or a dialog is already shown
		// (currentDialogId above zero), so repeated taps cannot stack dialogs; closeErrorDialog
		// resets this guard.
		AlertDialog dialog = null;
		
		//連打対応
		if (!isFinishing() && this.currentDialogId <= 0) {
			
			View layout;
			
			currentDialogId = id;
			Log.e("onCreateDialog() mCurrentDialogId:" + currentDialogId);
			
			// The code stored through ErrorCode, not the dialog ID, decides which of the three
			// message branches below is used.
			int errorCode = ErrorCode.getLastErrorCode();
			
			boolean editButtonLog =false;
			boolean link = true;
			CharSequence msg ="";
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.error_dialog,(ViewGroup) findViewById(R.id.errorDialogRoot));
			TextView error_msg_view = (TextView)layout.findViewById(R.id.errorMessage);
			
			{
				// Tracks a string of the form gameId/[stg_|sb_]paymentType/0x<hex code>.
				// Environment 2 adds stg_, 1 adds sb_, and any other value adds nothing; e.g. game
				// g, environment 1, type t and code 0x1f give g/sb_t/0x1f.
				StringBuffer buff = new StringBuffer();
				buff.append(GameSession.getInstance().getGameId());
				int settlment=ServerConfig.getInstance().getEnvironment();
				buff.append("/");
				
				// 2: ステージング 1: サンドボックス
				if(settlment==2){
					buff.append("stg_");
				}else if (settlment==1){
					buff.append("sb_");
				}
				
				buff.append(paymentType);
				buff.append("/0x").append(Integer.toHexString(ErrorCode.getLastErrorCode()));
				
				ServiceTracker.track("purchase:error", buff.toString());
			} 
			
			// 決済系のエラーコードはエラーURLへのリンクを表示する
			if ((~0xfffff & errorCode) == 2143289344
					&& (0xff000 & errorCode) == 0
					&& ((errorCode & 0xff) == 1
							|| (errorCode & 0xff) == 2
							|| (errorCode & 0xff) == 3
							|| (errorCode & 0xff) == 5
							|| (errorCode & 0xff) == 7
							|| (errorCode & 0xff) == 8
							|| (errorCode & 0xff) == 9
							|| (errorCode & 0xff) == 16
							|| (errorCode & 0xff) == 15)) {
				// 課金画面におけるエラー時に、リンクテキストをタップできるようにするため
				error_msg_view.setTextColor(getResources().getColor(android.R.color.secondary_text_dark));
				// Reached when the code's bits above the low 20 equal the fixed constant, bits 12
				// to 19 are zero, and the low byte is one of the nine listed values. The message
				// is then HTML built around the payment error URL, with tappable links.
				error_msg_view.setMovementMethod(LinkMovementMethod.getInstance());
				String paymentErrorUrl = ServerConfig.getInstance().getPaymentErrorUrl();
				Log.d("createErrorDialog() PaymentErrorUrl:" + paymentErrorUrl);
				msg = Html.fromHtml(getString(R.string.paymentErrorHtml, paymentErrorUrl));
				
			} else if (2141192193 != errorCode
					&& 2141192194 != errorCode
					&& 2141192197 != errorCode
					&& 2141192199 != errorCode
					&& 2141192200 != errorCode
					&& 2141192201 != errorCode) {
				// Any other code except the six listed ones gets a plain message chosen by the
				// dialog ID. IDs with the same last digits in the 1000, 1100 and 1200 groups share
				// a message, and an unlisted ID leaves the message empty. link stays true unless a
				// case clears it.
				switch (id) {
				case 1000:
				case 1100:
				case 1200:
					msg = getString(R.string.errorMessage1000);
					break;
				case 1001:
				case 1101:
				case 1201:
					msg = getString(R.string.errorMessage1001);
					link = false;
					break;
				case 1002:
				case 1102:
				case 1202:
					msg = getString(R.string.errorMessage1002,getString(R.string.supportContact));
					break;
				case 1003:
				case 1103:
				case 1203:
					msg = getString(R.string.errorMessage1003);
					break;
				case 1004:
				case 1104:
				case 1204:
					msg = getString(R.string.errorMessage1004);
					break;
				case 1005:
				case 1105:
				case 1205:
					msg = getString(R.string.errorMessage1005);
					link = false;
					editButtonLog = true;
					break;
				case 1006:
				case 1106:
				case 1206:
					msg = getString(R.string.errorMessage1006,getString(R.string.supportContact));
					break;
				case 1207:
					msg = getString(R.string.errorMessage1207);
					link = false;
					break;
				default:
					break;
				}
			} else {
				// The six listed codes switch to the payment-failed layout with an HTML link to
				// the payment error URL, and no sub button is shown.
				layout = inflater.inflate(R.layout.payment_error_dialog,(ViewGroup) findViewById(R.id.paymentErrorDialogRoot));
				error_msg_view = (TextView)layout.findViewById(R.id.errorMessage);
				error_msg_view.setTextColor(getResources().getColor(android.R.color.secondary_text_dark));
				error_msg_view.setMovementMethod(LinkMovementMethod.getInstance());
				
				String paymentErrorUrl = ServerConfig.getInstance().getPaymentErrorUrl();
				Log.d("createErrorDialog() PaymentErrorUrl:" + paymentErrorUrl);
				msg = Html.fromHtml(getString(R.string.paymentFailedHtml, paymentErrorUrl));
				
				link = false;
			}

			
			((TextView)layout.findViewById(R.id.errorMessage)).setText(msg);
			error_msg_view.setText(msg);
					
			// Dialog 1207 shows no error code; every other ID shows the stored code in hex through
			// the format string.
			if (1207 != id) {
				((TextView)layout.findViewById(R.id.errorCode)).setText(String.format(getString(R.string.errorCodeFormat),Integer.toHexString(ErrorCode.getLastErrorCode())));
			}

			Button button = (Button) layout.findViewById(R.id.dialogButton);
			// The hundreds group of the dialog ID picks the main button's listener (10xx, 11xx or
			// 12xx); any other ID leaves the button without a listener.
			switch (id) {
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			case 1006:
				button.setOnClickListener(new ErrorDialog1000ButtonListener(this));
				break;
			case 1100:
			case 1101:
			case 1102:
			case 1103:
			case 1104:
			case 1105:
			case 1106:
				button.setOnClickListener(new ErrorDialog1100ButtonListener(this));
				break;
			case 1200:
			case 1201:
			case 1202:
			case 1203:
			case 1204:
			case 1205:
			case 1206:
			case 1207:
				button.setOnClickListener(new ErrorDialog1200ButtonListener(this));
				break;
			default:
				break;	
			}

			// When link is set, the sub button is shown with the link listener. Otherwise
			// editButtonLog, set only for IDs ending in 05, shows it with alternate text and
			// listener; in all other cases it stays as the layout defines it.
			if (link) {
				Button twitterButton = (Button) layout.findViewById(R.id.subButton);
				twitterButton.setVisibility(Button.VISIBLE);
				twitterButton.setOnClickListener(new ErrorDialogLinkButtonListener(this));
			} else if (editButtonLog) {
				Button twitterButton = (Button) layout.findViewById(R.id.subButton);
				twitterButton.setVisibility(Button.VISIBLE);
				twitterButton.setText(getString(R.string.altButtonText));
				twitterButton.setOnClickListener(new ErrorDialogAltButtonListener(this));
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			// Not cancelable, so the back key cannot dismiss it; key events go to keyListener
			// instead.
			builder.setCancelable(false);
			builder.setOnKeyListener(keyListener);
			dialog = builder.create();
		} else {
			Log.e("onCreateDialog() return null");
		}
		
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("onDestroy()");
		
		// After super, the window drops its callback and background, and PurchaseManager is told
		// to recycle the shared purchase background.
		Window window = getWindow();
		window.setCallback(null);
		window.setBackgroundDrawable(null);
		
		PurchaseManager.recyclePurchaseBackground();
		
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean ret = true;
		
		// Long presses of the camera and search keys are consumed; all other keys go to super.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		default:
			ret = super.onKeyLongPress(keyCode, event);
			break;
		}
		
		return ret;
	}
	
	/**
	 * アクティビティが一時停止・強制終了した時に
	 * 復元するための情報を保存する。
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// This PID is what isValidLaunch compares against when the activity is recreated.
		int currentPid = android.os.Process.myPid();
		Log.d("onSaveInstanceState() pid:" + currentPid);
		outState.putInt("pid", currentPid); 		
	}
	
	protected final void animateInView(final View view) {
		if (null != view) {
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_in);
			view.startAnimation(animation);
			
		}
	}
	
	protected final void animateOutView(View view) {
		if (null != view) {
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_out);
			view.startAnimation(animation);
		}
	}
	
	protected final void handleWebApiError(ApiRequestType requestType,
			ApiResultCode resultCode) {
		Log.e("webApiCommonErrorHandling() requestType:" + requestType + " resultCode:" + resultCode);

		// The code must be stored before showDialog, because onCreateDialog reads it. Parameter,
		// JSON and other errors show 1206, an access-token error shows 1202, and no network shows
		// 1001; any other result only records the code.
		ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeWebApi(requestType, resultCode));

		switch (resultCode) {
		case PARAMETER_ERROR:
			showDialog(1206);
			break;
			
		case ACCESS_TOKEN_ERROR:
			showDialog(1202);
			break;	
			
		case JSON_ERROR_OTHERS:
			showDialog(1206);
			break;
			
		case NETWORK_NOT_CONNECTED:
		    showDialog(1001);
			break;
			
		case OTHER_ERROR:
			showDialog(1206);
			break;

		default:
			break;
		}
	}
	
	protected final void setEnabled(boolean isEnable) {
		this.enabled = isEnable;
	}

	/**
	 * Resets the purchase status in PurchaseManager to unknown before a purchase starts.
	 */
	protected static void initBilling() {
		PurchaseManager.setPurchaseUnknown();
	}
	
	
	
	/**
	 * Marks the purchase as canceled in PurchaseManager.
	 */
	protected static void releaseBilling() {
		PurchaseManager.setPurchaseCanceled();
	}

	/**
	 * 決済IDを返す
	 * @return 決済ID
	 */
	protected static String getPaymentId() {
		return paymentId;
	}
	
	protected void finishWithResult(int result) {
		setResult(result);
		finish();
	}
	
	protected void finishWithResultData(int result, Intent resultIntent) {
		setResult(result, resultIntent);
		finish();
	}
	
	protected final void finishWithPayment(Intent resultIntent, String paymentId) {
		PurchaseActivityBase.paymentId = paymentId;
		// Stores the ID, reports it as a success to PurchaseManager, then returns RESULT_OK with
		// the intent and closes.
		setPaymentId(paymentId);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	protected final void openTermsActivity() {

		Intent termsIntent = new Intent(this.getApplicationContext(), TermsActivity.class);
		// Passes the current orientation so the terms screen is locked the same way; request code
		// 0.
		termsIntent.putExtra("isOrientationPortrait", portrait);
		startActivityForResult(termsIntent, 0);
	}

	/**
	 * Attached to every error dialog built in onCreateDialog.
	 */
	protected DialogInterface.OnKeyListener keyListener = new ErrorDialogKeyListener(this);

	/** Closes the error dialog that is shown, so that the next one can show. */
	final void closeErrorDialog() {
		// removeDialog discards the cached dialog, so the next showDialog calls onCreateDialog
		// again and rebuilds it with the latest error code.
		if (currentDialogId > 0) {
			removeDialog(currentDialogId);
		}
		currentDialogId = -1;
	}
}
