package com.norratro.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;

import org.json.JSONException;

import com.norratro.webapi.ApiJsonResponse;
import com.norratro.webapi.ApiResponse;
import com.norratro.webapi.CoinBalanceResponse;
import com.norratro.webapi.CoinStatusResponse;
import com.norratro.webapi.LoginResponse;
import com.norratro.webapi.RequestPaymentIdResponse;
import com.norratro.webapi.WebApiClient;
import com.norratro.core.GameSession;
import com.norratro.utils.android.Log;
import com.norratro.utils.android.ProgressDialogView;
import com.norratro.utils.android.ResultSignal;

/**
 * Manager for a purchase.
 */
public final class PurchaseManager {

    private final String defaultOrientation = "portrait";

    static String orientation;

    /**
     * The fields from here to bgRefCount are static, so every PurchaseManager shares them and the
     * static setters can change them. clearPurchaseParams resets all of them except
     * backgroundDrawable.
     */
    private static PurchaseResult purchaseResult = PurchaseResult.RESULT_CANCELED;

    private static int errorCode = 0;

    static String orderId = "";
    static String coinCode = "";
    private static BitmapDrawable backgroundDrawable = null;
    private static int bgRefCount = 0;

    String accessToken;
    String coinOption;
    String coinIconDir;
    String coinList;
    int coinId;
    String appId;
    /**
     * Set only by a successful login and never cleared by clearPurchaseParams.
     */
    private LastResult lastResult;
    private WebApiOutput webApiOutput;

    /**
     * This stays -1 until onActivityResult maps the screen result, and clearPurchaseParams resets
     * it to -1.
     */
    private int resultCode = -1;
    private boolean argWaitDone = false;
    /*package*/ ResultSignal argViewSignal = null;
    private View view;
    String rootDir;
    Context context;
    Activity activity;
    /**
     * Create a constructor.
     * @param context the context
     * @param instance the activity that starts the purchase screens
     * @param view the view
     * @param rootDir the rootDir
     */
    public PurchaseManager(final Context context, final Activity instance, final View view,
            final String rootDir) {
        super();
        this.context = context;
        this.activity = instance;
        this.view = view;
        this.rootDir = rootDir;
        Log.debug("view:" + view + " rootDir:" + rootDir);
    }

    /** The handler that starts the purchase activities. */
    private Handler handler = new StartActivityHandler(this);

    /**
     * The method handles the result code from the API server.
     *
     * @param response the result of the call to the api of server
     * @return the result code handled
     */
    private static int handleApiResult(final ApiResponse response) {
        // Return codes used throughout this class: 0 ok, -1 unknown failure, -5 bad or empty
        // argument, -6 network or HTTP failure, -7 authorisation failure (HTTP 401 or token
        // error), -9 cancel, -32768 unknown screen result, and -100 to -199 server error codes.
        int ret = -1;
        switch (response.getResultCode()) {
            // Everything worked, you have a result to parse:
            case RESULT_OK: {
                ret = 0;
                break;
            }
            // Got anything from 40x range of HTTP answers:
            case HTTP_CLIENT_ERROR: {
                // A 401 is treated like an access token error. Every other 4xx counts as a
                // network-class failure.
                if (401 == response.getHttpResponseCode()) {
                    ret = -7;
                } else {
                    ret = -6;
                }
                break;
            }
            // Got anything from 50x range of HTTP answers:
            case HTTP_SERVER_ERROR:
                // and / or got an HTTP response with a different response code
            case HTTP_OTHER_RESPONSE_CODE:
                // The network is not available:
            case NETWORK_NOT_CONNECTED: {
                ret = -6;
                break;
            }
            // The parameters passed are NULL or zero.
            case PARAMETER_ERROR: {
                ret = -5;
                break;
            }
            // Got problem with the supplied access token:
            case ACCESS_TOKEN_ERROR: {
                ret = -7;
                break;
            }
            // The JSON answer has an error section with an error code:
            case JSON_RESULT_ERROR: {
                // Each break below leaves the whole switch, not just the if. Every path through
                // the try and the catch ends in break, so control never falls into default, which
                // would overwrite ret with -1.
                try {
                    // The cast requires that a JSON_RESULT_ERROR status only comes with an
                    // ApiJsonResponse.
                    ApiJsonResponse jsonResponse = (ApiJsonResponse) response;
                    String message = jsonResponse.getResponse().getErrorCode();
                    // Codes P63 to P83 map in sequence to -100 to -120. Code Pn gives -(n + 37);
                    // for example, P70 gives -107. Any other code gives -199, and a JSONException
                    // while reading the code gives -1.
                    if ("P63".equals(message)) {
                        ret = -100;
                        break;
                    }
                    if ("P64".equals(message)) {
                        ret = -101;
                        break;
                    }
                    if ("P65".equals(message)) {
                        ret = -102;
                        break;
                    }
                    if ("P66".equals(message)) {
                        ret = -103;
                        break;
                    }
                    if ("P67".equals(message)) {
                        ret = -104;
                        break;
                    }
                    if ("P68".equals(message)) {
                        ret = -105;
                        break;
                    }
                    if ("P69".equals(message)) {
                        ret = -106;
                        break;
                    }
                    if ("P70".equals(message)) {
                        ret = -107;
                        break;
                    }
                    if ("P71".equals(message)) {
                        ret = -108;
                        break;
                    }
                    if ("P72".equals(message)) {
                        ret = -109;
                        break;
                    }
                    if ("P73".equals(message)) {
                        ret = -110;
                        break;
                    }
                    if ("P74".equals(message)) {
                        ret = -111;
                        break;
                    }
                    if ("P75".equals(message)) {
                        ret = -112;
                        break;
                    }
                    if ("P76".equals(message)) {
                        ret = -113;
                        break;
                    }
                    if ("P77".equals(message)) {
                        ret = -114;
                        break;
                    }
                    if ("P78".equals(message)) {
                        ret = -115;
                        break;
                    }
                    if ("P79".equals(message)) {
                        ret = -116;
                        break;
                    }
                    if ("P80".equals(message)) {
                        ret = -117;
                        break;
                    }
                    if ("P81".equals(message)) {
                        ret = -118;
                        break;
                    }
                    if ("P82".equals(message)) {
                        ret = -119;
                        break;
                    }
                    if ("P83".equals(message)) {
                        ret = -120;
                        break;
                    }
                    // Got an unknown error code in the returned
                    // message:
                    ret = -199;
                    break;
                }
                catch (JSONException e) {
                    ret = -1;
                    break;
                }
            }
            // For other failures default to unknown error:
            default: {
                ret = -1;
                break;
            }
        }
        Log.debug("purchaseAPIReturnCodeHandling() ret:" + ret);
        return ret;
    }

    /**
     * Get the item-code.
     * @return mItemCode
     */
    public static String getItemCode() {
        return coinCode;
    }

    /**
     * Get the paymentId.
     * @return mPaymentId
     */
    public static String getPaymentId() {
        return orderId;
    }


    /**
     * Save error code.
     * @param error the error code
     */
    public static void setErrorCode(final int error) {
        errorCode = error;
    }
    /**
     * Save payment id.
     * @param paymentId place to store payment id
     */
    public static void savePaymentId(final android.content.Context context, final String paymentId) {
        if (paymentId != null) {

            orderId = paymentId;
            // A null id leaves both the static orderId and the saved value unchanged.
            ProgressDialogView.setValue(context, "ZeuIEjwLQFlOorw9ACYrohOzEKI=", orderId, "XLCqJA01E9hFL3U2");

        }
    }

    /**
     * Start the purchase activity that belongs to the given type.
     *
     * @param type the kind of purchase screen to start
     */
    void startPurchaseActivity(final int type) {
        Log.debug("startPurchaseActivity() type:" + type);
        Intent intent = new Intent();
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("serviceId", GameSession.getInstance().getServiceId());
        String iconDir = coinIconDir;
        String fullIconDir;
        // Without rootDir the directory is passed through untouched and gets no trailing slash.
        // With rootDir "/r", appId "a" and iconDir "icons" or "/icons/", the result is
        // "/r/a/icons/". Every caller clears the parameters first, so iconDir is at least "",
        // which gives "/r/a//".
        if (rootDir == null) {
            fullIconDir = iconDir;
        } else {
            String appDir = rootDir + "/" + GameSession.getInstance().getAppId();
            if (iconDir.startsWith("/")) {
                fullIconDir = appDir + iconDir;
            } else {
                fullIconDir = appDir + "/" + iconDir;
            }
            if (!iconDir.endsWith("/")) {
                fullIconDir = fullIconDir + "/";
            }
        }
        intent.putExtra("iconDir", fullIconDir);
        intent.putExtra("appId", GameSession.getInstance().getAppId());
        // Only the exact string "portrait" selects portrait. A null or any other value, including
        // "Portrait", gives false. orientation is static and clearPurchaseParams does not reset
        // it.
        if ("portrait".equals(orientation)) {
            intent.putExtra("isOrientationPortrait", true);
        } else {
            intent.putExtra("isOrientationPortrait", false);
        }
        try {
            // Each type value matches the message number the public start methods send to the
            // handler: 0 item list, 1 given item list, 2 item info, 3 social game, 4 coin select
            // by item, 5 coin charge, 6 terms, 7 social game via AmazonPurchase.
            switch (type) {
                case 0: {
                    Log.debug("HANDLER_MSG_GGEE_PURCHASE_START");
                    intent.setClassName(context, "com.norratro.purchase.ItemListActivity");
                    break;
                }
                case 1: {
                    Log.debug("HANDLER_MSG_GGEE_PURCHASE_START_SET_ITEM_LIST");
                    intent.setClassName(context, "com.norratro.purchase.ItemListActivity");
                    intent.putExtra("itemListJson", coinList);
                    break;
                }
                case 2: {
                    Log.debug("HANDLER_MSG_GGEE_PURCHASE_START_SET_ITEM_CODE");
                    intent.setClassName(context, "com.norratro.purchase.ItemInfoActivity");
                    intent.putExtra("itemCode", coinCode);
                    break;
                }
                case 3: {
                    Log.debug("HANDLER_MSG_GGEE_PURCHASE_START_SOCIAL_GAME");
                    intent.setClassName(context, "com.norratro.purchase.SocialInAppBillingActivity");
                    intent.putExtra("paymentId", orderId);
                    intent.putExtra("coinId", coinId);
                    intent.putExtra("settlementType", coinOption);
                    intent.putExtra("appId", appId);
                    break;
                }
                case 4: {
                    Log.debug("HANDLER_MSG_GGEE_PURCHASE_START_COIN_SELECT");
                    intent.setClassName(context, "com.norratro.purchase.ChargeCoinActivity");
                    intent.putExtra("itemCode", coinCode);
                    intent.putExtra("isChaegeCoinOnly", true);
                    break;
                }
                case 5: {
                    Log.debug("HANDLER_MSG_GGEE_PURCHASE_START_COIN_CHARGE mSettlementType:"
                            + coinOption);
                    // coinOption is non-empty here because purchaseStartCoinSelect validates it.
                    // "8" and "D" pick dedicated screens, and every other value uses the web
                    // screen.
                    if (coinOption.equals("8")) {
                        intent.setClassName(context, "com.norratro.purchase.InAppBillingActivity");
                    } else if (coinOption.equals("D")) {
                        intent.setClassName(context, "com.norratro.purchase.AmazonPurchaseActivity");
                    } else {
                        intent.setClassName(context, "com.norratro.purchase.WebPurchaseActivity");
                    }
                    intent.putExtra("coinId", coinId);
                    intent.putExtra("settlementType", coinOption);
                    intent.putExtra("isChaegeCoinOnly", true);
                    break;
                }
                case 6: {
                    Log.debug("HANDLER_MSG_GGEE_PURCHASE_SHOW_TERMS");
                    intent.setClassName(context, "com.norratro.purchase.TermsActivity");
                    break;
                }
                case 7: {
                    Log.debug("HANDLER_MSG_GGEE_PURCHASE_START_SOCIAL_GAME_AMAZON");
                    intent.setClassName(context, "com.norratro.purchase.SocialAmazonPurchaseActivity");
                    intent.putExtra("paymentId", orderId);
                    intent.putExtra("coinId", coinId);
                    intent.putExtra("settlementType", coinOption);
                    intent.putExtra("appId", appId);
                    break;
                }
                default:
                    break;
            }
            // requestCode is 0 unless setRequestCode has run, which always stores 65542.
            activity.startActivityForResult(intent, requestCode);
            Log.trace("startActivityForResult");
        } catch (Exception e) {
            Log.error("startPurchaseActivity e:" + e.toString());
            if (resultSignal != null) {
                resultSignal.notifyResult(false);
            }
        }
    }

    /**
     * Set the payment result to success.
     * @param paymentId save payment id place
     */
    public static void setPurchaseSuccess(final String paymentId) {
        purchaseResult = PurchaseResult.RESULT_OK;
        orderId = paymentId;
    }

    /**
     * Set the item-code.
     * @param itemCode set item code to save place
     */
    public static void setItemCode(final String itemCode) {
        if (itemCode != null) {
            PurchaseManager.coinCode = itemCode;
        }
    }

    /**
     * Set the purchase orientation.
     * @param orientation purchase Orientation
     */
    public static void setOrientation(final String orientation) {
        PurchaseManager.orientation = orientation;
    }

    /**
     * Set the payment result to Unknown.
     */
    public static void setPurchaseUnknown() {
        purchaseResult = PurchaseResult.UNKNOWN;
    }

    /**
     * Set the payment result to Cancel.
     */
    public static void setPurchaseCanceled() {
        purchaseResult = PurchaseResult.RESULT_CANCELED;
    }

    /**
     * decode the background image file and to save for imagefile.
     * @param buffer background image file buffer
     * @param mode 1: the background image is repeated two-dimensionally.
     */
    private static void decodeBackground(final byte[] buffer, final int mode) {
        BitmapDrawable bmp = null;
        // A null buffer throws here. Bytes that do not decode leave backgroundDrawable as it was.
        // Any mode other than 1 draws the image untiled.
        Bitmap bd = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        if (bd != null) {
            bmp = new BitmapDrawable(bd);
            if (1 == mode) {
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            backgroundDrawable = bmp;
        }
    }

    /**
     * Get the background decoded file.
     * @return the background decoded file
     */
    public static BitmapDrawable getPurchaseBackground() {
        // Only a live bitmap is handed out, and each hand-out adds one reference. A recycled
        // bitmap returns null and is not counted. If the increment wraps to zero or below, the
        // count is held at 1.
        BitmapDrawable ret = null;
        if (backgroundDrawable != null && !backgroundDrawable.getBitmap().isRecycled()) {
            ret = backgroundDrawable;
            bgRefCount++;
            if (bgRefCount <= 0) {
                bgRefCount = 1;
            }
            Log.trace("getPurchaseActivityBg() mPurchaseBgRefCnt:" + bgRefCount);
        }
        return ret;
    }

    /**
     * recycling the background decoded file.
     */
    public static void recyclePurchaseBackground() {
        // The bitmap is recycled only when at most one reference remains. For example, after two
        // gets the count is 2: the first call drops it to 1 and keeps the bitmap, and the second
        // recycles it and leaves 0. With no gets (count 0), the bitmap is recycled at once, which
        // is how the setBackground methods drop the previous image.
        Log.trace("recyclePurchaseActivityBg()");
        if (backgroundDrawable != null) {
            Bitmap bmp = backgroundDrawable.getBitmap();
            if (1 >= bgRefCount) {
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                    backgroundDrawable = null;
                    Log.trace("recyclePurchaseActivityBg() RECYCLE DONE.");
                }
            }
            // The count is floored at 0 so extra releases cannot drive it negative.
            --bgRefCount;
            if (bgRefCount < 0) {
                bgRefCount = 0;
            }
            Log.trace("recyclePurchaseActivityBg() mPurchaseBgRefCnt:" + bgRefCount);
        }
    }

    /**
     * Clear all of purchase parameter.
     */
    private void clearPurchaseParams() {
        Log.debug("clearPurchaseParams()");
        accessToken = "";
        coinIconDir = "";
        coinList = "";
        coinCode = "";
        orderId = "";
        purchaseResult = PurchaseResult.RESULT_CANCELED;
        errorCode = 0;
        resultCode = -1;
        coinId = -1;
        coinOption = "";
        appId = "";
        webApiOutput = null;
        isChargeCoinOnly = false;
        // The screen's signal exists before any screen is started, so that a result or a start
        // failure that comes before waitActivityResult is kept.
        resultSignal = new ResultSignal();
        // Resetting the count means the next recyclePurchaseBackground call recycles the bitmap
        // whether or not earlier getters have released it.
        bgRefCount = 0;
    }

    /**
     * The method that wait until it returns from screen.
     */
    private void waitActivityResult() {
        Log.debug("waitActivityResult()");
        // clearPurchaseParams created the signal before the screen was asked for.
        // onActivityResult and the failure path in startPurchaseActivity notify it only while it
        // is non-null.
        Log.trace("ret:" + resultSignal.waitForResult());
        // Cleared straight after the wait so later activity results find no signal and notify
        // nothing.
        resultSignal = null;
        try {
            Log.trace("mView.isShown:" + view.isShown());
            // Runs only once the screen's result signal has fired. If the view is not shown yet, a
            // daemon Timer starts an ArgViewTimerTask after 500 ms and this thread then blocks on
            // argViewSignal until something calls notifyResult on it. argViewSignal is
            // package-visible and non-null only during that wait. Any exception, including one
            // from a null view, ends this extra wait without any report.
            if (!argWaitDone && !view.isShown()) {
                Log.trace("Activicy is displayed wait");
                Timer timer = new Timer(true);
                ArgViewTimerTask callback = new ArgViewTimerTask(this);
                timer.schedule(callback, 500);
                Log.trace("mArgView argument");
                argViewSignal = new ResultSignal();
                argViewSignal.waitForResult();
                timer.cancel();
                Log.trace("mArgView wait end");
                argViewSignal = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Start the social game payment screen.
     *
     * @param orderId The payment id.
     * @param coinId The coin id.
     * @param coinOption The string that describes the coin option.
     * @param appId The app id passed to the payment screen.
     * @return the current result code
     */
    public final int purchaseStartSocialGame(final String orderId, final int coinId,
            final String coinOption, final String appId) {
        Log.trace("purchaseStartSocialGame()");
        // This method does not wait for the screen. The returned code is read right after
        // clearPurchaseParams reset it to -1, unless onActivityResult has already run.
        clearPurchaseParams();
        PurchaseManager.orderId = orderId;
        this.coinId = coinId;
        this.coinOption = coinOption;
        this.appId = appId;
        // A "D" option sends message 7 and every other option sends 3. coinOption must be non-null
        // or this throws.
        if (this.coinOption.equals("D")) {
            handler.sendEmptyMessage(7);

        } else {
            handler.sendEmptyMessage(3);
        }
        return resultCode;
    }

    /**
     * Set the image file to be displayed on the payment screen.
     *
     * @param realPath the real path of jar
     * @param offset The offset for image file in the jar
     * @param size The size for image file in the jar
     * @param ext The extension of image file
     * @param mode 1: the background image is repeated two-dimensionally.
     * @return 0 on success, -1 on a read error
     */
    public final int setBackgroundImageFile(final String realPath, final long offset,
            final long size, final String ext, final int mode) {
        int ret = 0;
        Log.debug("ggeePurchaseSetBackgroundImageFile: realPath=" + realPath + "offset=" + offset
                + "size=" + size + "ext=" + ext + "mode=" + mode);

        // The old background is released first, so a missing file or an undecodable image can
        // leave no background at all while still returning 0.
        recyclePurchaseBackground();

        File file = new File(realPath);
        if (!file.exists()) {
            Log.debug("file not found");
        } else {
            int readSize = 0;
            // The whole file is read only when size and offset are both 0 and the path does not
            // end in "/res.pak". Otherwise exactly size bytes are read from offset. For example,
            // offset 0 and size 0 on ".../res.pak" read nothing, and decoding an empty buffer sets
            // no background.
            if (0 == size && 0 == offset && !realPath.endsWith("/res.pak")) {
                readSize = (int) file.length();
            } else {
                readSize = (int) size;
            }
            byte[] buffer = null;
            buffer = new byte[readSize];
            FileInputStream fileInput = null;
            try {
                fileInput = new FileInputStream(new File(realPath));
                fileInput.skip(offset);
                fileInput.read(buffer, 0, buffer.length);
                decodeBackground(buffer, mode);
            }
            catch (IOException ie) {
                ret = -1;
            }
            finally {
                if (fileInput != null) {
                    try {
                        fileInput.close();
                    }
                    catch (IOException ie) {
                        ret = -1;
                    }
                }

            }

        }

        return ret;
    }

    /**
     * The method that begins the login front for the GGEE server.
     *
     * @param userId The string that describes the userId.
     * @param password The string that describes the password.
     * @return the result code from the API server
     */
    public final int login(final String userId, final String password) {
        int ret = -5;

        // Empty credentials return -5 without a server call.
        if( (null != userId) && (0 != userId.length()) && (null != password) && (0 != password.length()) ) {

            ApiJsonResponse result = WebApiClient.login(context, userId, password);

            switch (result.getResultCode()) {

                // Everything worked, you have a result to parse:
                case RESULT_OK: {
                    LoginResponse response = (LoginResponse) result.getResponse();
                    // lastResult is replaced only on success. A failed login keeps the previous
                    // login's token, secret and validity.
                    this.lastResult = new LastResult();
                    lastResult.isValid = response.isValid();
                    lastResult.token = response.getToken();
                    lastResult.secret = response.getSecret();
                    ret = 0;
                    break;
                }
                // Got anything from 40x range of HTTP answers:
                case HTTP_CLIENT_ERROR: {
                    if (401 == result.getHttpResponseCode()) {
                        ret = -7;
                    } else {
                        ret = -6;
                    }
                    break;
                }
                // Got anything from 50x range of HTTP answers:
                case HTTP_SERVER_ERROR:
                    // and / or got an HTTP response with a different response code
                case HTTP_OTHER_RESPONSE_CODE:
                    // The network is not available:
                case NETWORK_NOT_CONNECTED: {
                    ret = -6;
                    break;
                }
            
                // The parameters passed are NULL or zero.
                case PARAMETER_ERROR: {
                    ret = -5;
                    break;
                }
                // Got problem with the supplied access token:
                case ACCESS_TOKEN_ERROR: {
                    ret = -7;
                    break;
                }
                // For other failures default to unknown error:
                default: {
                    ret = -1;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * The method that wait it returns from the payment screen.<br>
     * The method that begins the coin purchase process for the GGEE server.
     *
     * @param accessToken The string that describes the accessToken.
     * @param coinOption The string that describes the coin option.
     * @param coinId The coin Id.
     * @return the result code from the payment screen
     */
    public final int purchaseStartCoinSelect(final String accessToken, 
            final String coinOption, final int coinId) {

        // The token is never logged; only whether it is null shows.
        Log.debug("purchaseStartCoinSelect() accessToken:" + (null == accessToken ? "null" : "****")
                + " purchaseOption:" + coinOption + " coinId:" + coinId);
        int ret = -5;
        if (null != accessToken && 0 != accessToken.length() && null != coinOption
                && 0 != coinOption.length() && 0 <= coinId) {
            clearPurchaseParams();
            // This must follow clearPurchaseParams, which resets the flag. The flag lets a
            // RESULT_OK with no item code count as success.
            isChargeCoinOnly = true;
            Log.debug("purchaseStartCoinSelect() mIsChargeCoinOnly:" + isChargeCoinOnly);
            this.accessToken = accessToken;
            this.coinOption = coinOption;
            this.coinId = coinId;
            handler.sendEmptyMessage(5);
            waitActivityResult();
            ret = resultCode;
        } else {
            Log.debug("purchaseStartCoinSelect ret:" + ret);
        }
        return ret;
    }

    /**
     * The method that wait it returns from the item information screen.
     *
     * @param accessToken The string that describes the accessToken.
     * @param coinCode The item code.
     * @param coinIconDir The icon directory.
     * @return the result code from the payment screen
     */
    public final int purchaseStartSetItemCode(final String accessToken,
            final String coinCode, final String coinIconDir) {
        int ret = -5;
        Log.trace("purchaseStartSetItemCode()");
        if (null != accessToken && 0 != accessToken.length()) {
            if (null != coinCode && 0 != coinCode.length()) {
                if (null != coinIconDir && 0 != coinIconDir.length()) {
                    clearPurchaseParams();
                    this.accessToken = accessToken;
                    setItemCode(coinCode);
                    this.coinIconDir = coinIconDir;
                    // setItemCode ignores null, but the check above already rules that out.
                    handler.sendEmptyMessage(2);
                    waitActivityResult();
                    ret = resultCode;
                } else {
                    Log.debug("iconDir is empty.");
                }
            } else {
                Log.debug("itemList is empty.");
            }
        } else {
            Log.debug("accessToken is empty.");
        }
        return ret;
    }

    /**
     * The method that begins the Item purchase process for the GGEE server.
     *
     * @param accessToken The string that describes the accessToken.
     * @param iconDir The string that describes the icon directory.
     * @return the result code from the payment screen
     */
    public final int purchaseStart(final String accessToken, final String iconDir) { 
        int ret = -5;
        Log.trace("purchaseStart()");
        if (null != accessToken && 0 != accessToken.length()) {
            if (null != iconDir && 0 != iconDir.length()) {
                    clearPurchaseParams();
                    this.accessToken = accessToken;
                    this.coinIconDir = iconDir;
                    Log.trace("mIconDir=" + this.coinIconDir);
                    handler.sendEmptyMessage(0);
                    waitActivityResult();
                    ret = resultCode;
            } else {
                    Log.trace("iconDir is empty.");
            }
        } else {
            Log.trace("accessToken is empty.");
        }
        return ret;
    }

    /**
     * The method that begins the Item purchase process for the GGEE server.
     *
     * @param accessToken The string that describes the accessToken.
     * @param coinList The string that describes the coin list.
     * @param coinIconDir The string that describes the coin Icon save directory.
     * @return the result code from the payment screen
     */
    public final int purchaseStartSetItemList(final String accessToken, final String coinList,
           final String coinIconDir) {
        int ret = -5;
        Log.trace("purchaseStartSetItemList()");
        if (null != accessToken && 0 != accessToken.length()) {
            if (null != coinList && 0 != coinList.length()) {
                if (null != coinIconDir && 0 != coinIconDir.length()) {
                    clearPurchaseParams();
                    this.accessToken = accessToken;
                    this.coinList = coinList;
                    this.coinIconDir = coinIconDir;
                    handler.sendEmptyMessage(1);
                    waitActivityResult();
                    ret = resultCode;
                } else {
                    Log.debug("iconDir is empty.");
                }
            } else {
                Log.debug("itemList is empty.");
            }
        } else {
            Log.debug("accessToken is empty.");
        }
        return ret;
    }

    /**
     * Set the request code for the payment screens.
     * The given code is ignored; a fixed request code is used.
     *
     * @param code the requested code
     */
    public final void setRequestCode(final int code) {
        // Every call stores the same value, so it only matters whether this ran before a screen
        // starts.
        requestCode = 65542;
    }

    /**
     * Set the image to be displayed on the payment screen.
     *
     * @param buffer The array of byte of the image file
     * @param size The size of array of byte of the image file
     * @param mode 1: the background image is repeated two-dimensionally.
     * @return always 0
     */
    public final int setBackgroundImage(final byte[] buffer, final long size, final int mode) {
        int ret = 0;
        Log.debug("ggeePurchaseSetBackgroundImage: length=" + size + "mode=" + mode);

        recyclePurchaseBackground();
        decodeBackground(buffer, mode);

        return ret;
    }

    /** This is the request Code. */
    int requestCode;

    /**
     * Callback for events from the activity which was called when the payment screen was started.
     *
     * @param requestCode This is the request Code.
     * @param data The return value.
     */
    public final void onActivityResult(final int requestCode, final Intent data) {
        Log.debug("mPurchaseResult=" + purchaseResult);
        Log.debug(String.format("mPurchaseErrorCode=0x%1$x", errorCode));

        // Order matters here. RESULT_OK is checked first, then the two errorCode == 0 cases, and
        // only then the masked error ranges. UNKNOWN with a non-zero errorCode is not caught by
        // the UNKNOWN branch and falls through to the range checks.
        if (PurchaseResult.RESULT_OK == purchaseResult) {
            // A success counts as 0 only in charge-coin-only mode or when an item code is set.
            // coinCode is static and clearPurchaseParams empties it, so the purchaseStart and
            // purchaseStartSetItemList flows report -9 unless setItemCode or savePaymentId-style
            // setters put a code in before the result arrives.
            if (isChargeCoinOnly || 0 != coinCode.length()) {
                resultCode = 0;
            } else {
                resultCode = -9;
            }
        } else if (PurchaseResult.UNKNOWN == purchaseResult && 0 == errorCode) {
            resultCode = -32768;
        } else if (0 == errorCode) {
            Log.debug("mError=GGEE_ERROR_CANCEL");
            resultCode = -9;
        } else if ((0xffff0000 & errorCode) == 0x7fb00000) {
            Log.trace("mError=GGEE_ERROR_BAD_ARGUMENT");
            resultCode = -5;
        } else if ((0xffff0000 & errorCode) == 0x7ff00000) {
            Log.trace("mError=GGEE_ERROR_NETWORK");
            resultCode = -6;
        } else if (0x7fe00006 == errorCode) {
            resultCode = -9;
        } else {
            Log.trace("mError=GGEE_ERROR_UNKWON");
            resultCode = -32768;
        }

        if (null != resultSignal) {
            resultSignal.notifyResult(true);
        }
    }

    /** The result signal. */
    volatile ResultSignal resultSignal = null;

    /** The flag of select mode coin. */
    private boolean isChargeCoinOnly = false;

    /**
     * Start the payment activity with a coin that was selected in the list of coin price.
     *
     * @param accessToken The string that describes the accessToken.
     * @param coinCode The the string that describes the item code.
     * @return the result code from the payment screen
     */
    public final int purchaseStartCoinSelectByItem(final String accessToken, final String coinCode) {
        Log.debug("purchaseStartCoinSelect() accessToken:" + (null == accessToken ? "null" : "****")
                + " itemCode:" + coinCode);

        int ret = -5;
        if (null != accessToken && 0 != accessToken.length() && null != coinCode && 0 != coinCode.length()) {
            clearPurchaseParams();
            isChargeCoinOnly = true;
            Log.debug("purchaseStartCoinSelect() mIsChargeCoinOnly:" + isChargeCoinOnly);
            this.accessToken = accessToken;
            setItemCode(coinCode);
            handler.sendEmptyMessage(4);
            waitActivityResult();
            ret = resultCode;
        } else {
            Log.debug("purchaseStartCoinSelect ret:" + ret);
        }
        return ret;
    }

    /**
     * Start purchase process with the result.
     *
     * @param orderId The order Id of item or coin.
     * @param accessToken The string that describes the accessToken.
     * @param coinOption The string that describes the coin option.
     * @return The status of the API server call.
     */
    public final int purchaseWithResult(final String orderId, final String accessToken,
           final String coinOption) {
        int ret = -5;

        // Parameters are cleared before validation, so even a -5 return wipes the previous
        // purchase state and output. The purchaseGet and purchaseStartItemPurchase methods below
        // behave the same way.
        clearPurchaseParams();
        if (null != orderId && 0 != orderId.length() && null != accessToken
                && 0 != accessToken.length() && null != coinOption && 0 != coinOption.length()) {
            ApiResponse result = WebApiClient.purchaseWithResult(context, orderId, accessToken, coinOption);
            ret = handleApiResult(result);
        }

        return ret;
    }

    /** The output from the API server. */
    private String output = "";

    /**
     * @param orderId The order Id of item or coin.
     * @param accessToken The string that describes the accessToken.
     * @param coinOption The string that describes the coin option.
     * @param http 0 or 1; 1 is passed on as a true flag
     * @return the result code from the API server
     */
    public final int purchaseStartWithOutput(final String orderId,
            final String accessToken, final String coinOption, final int http) {
        int ret = -5;
        if (null != orderId && 0 != orderId.length() && null != accessToken
                && 0 != accessToken.length() && (0 == http || 1 == http)) {
            // Reset before the call so that any failure leaves getOutput returning "".
            output = "";
            boolean isHttp = 1 == http ? true : false;
            ApiJsonResponse result =
                    WebApiClient.purchaseWithOutput(context, orderId, accessToken, coinOption, isHttp);
            switch (result.getResultCode()) {

                // Everything worked, you have a result to parse:
                case RESULT_OK: {
                    output = result.getBody();
                    ret = 0;
                    break;
                }
                // Got anything from 40x range of HTTP answers:
                case HTTP_CLIENT_ERROR: {
                    if (401 == result.getHttpResponseCode()) {
                        ret = -7;
                    } else {
                        ret = -6;
                    }
                    break;
                }
                // Got anything from 50x range of HTTP answers:
                case HTTP_SERVER_ERROR:
                    // and / or got an HTTP response with a different response code
                case HTTP_OTHER_RESPONSE_CODE:
                    // The network is not available:
                case NETWORK_NOT_CONNECTED: {
                    ret = -6;
                    break;
                }

                // The parameters passed are NULL or zero.
                case PARAMETER_ERROR: {
                    ret = -5;
                    break;
                }
                // Got problem with the supplied access token:
                case ACCESS_TOKEN_ERROR: {
                    ret = -7;
                    break;
                }
                // For other failures default to unknown error:
                default: {
                    ret = -1;
                    break;
                }
            }
            
        }
        return ret;
    }

    /**
     * Get the output result store in purchaseStartWithOutput.
     *
     * @return Output store the bytes result from server
     */
    public final String getOutput() {
        // A null or empty output both come back as "".
        return (null == output || 0 == output.length()) ? "" : output;
    }

    /**
     * Get item's list of item informations from the GGEE server.
     *
     * @param accessToken The access token.
     * @return 0 on success, otherwise an error code.
     */
    public final int purchaseGetItemList(final String accessToken) {
        int ret = -5; // Default error code

        clearPurchaseParams();

        // A null token counts as length 0 and is rejected with -5.
        if (0 != (null == accessToken ? 0 : accessToken.length())) {

            ApiJsonResponse result = WebApiClient.getItemList(context, accessToken);
            ret = handleApiResult(result);
            // Output is kept only on success. clearPurchaseParams has already nulled webApiOutput,
            // so after a failure the output getters return their defaults.
            if (ret == 0) {
                webApiOutput = new WebApiOutput();
                webApiOutput.output = result.getBody();
            }
        }

        Log.debug("purchaseGetItemList() ret:" + ret);
        return ret;
    }

    /**
     * Get item information from the GGEE server.
     *
     * @param accessToken The access token.
     * @param itemCode The itemcode provided by the calling app.
     * @return 0 on success, otherwise an error code.
     */
    public final int purchaseGetItemInfo(final String accessToken, final String itemCode) {
        int ret = -5; // Default error code

        clearPurchaseParams();

        if (0 != (null == accessToken ? 0 : accessToken.length())
                && 0 != (null == itemCode ? 0 : itemCode.length())) {

            ApiJsonResponse result = WebApiClient.getItemInfo(context, accessToken, itemCode);

            ret = handleApiResult(result);
            if (ret == 0) {
                webApiOutput = new WebApiOutput();
                webApiOutput.output = result.getBody();
                Log.debug("purchaseGetItemInfo() mWebAPIOutput.output:" + webApiOutput.output);
            }
        }
        Log.debug("purchaseGetItemInfo ret:" + ret);
        return ret;
    }

    /**
     * Get coin's list of item informations from the GGEE server.
     *
     * @param accessToken the access token.
     * @param coinOption the coin option.
     * @param itemCode the third request value.
     * @return the result code from the API server
     */
    public final int purchaseGetCoinList(final String accessToken, final String coinOption,
            final String itemCode) {
        int ret = -5; // Default error code

        clearPurchaseParams();

        if (0 != (null == accessToken ? 0 : accessToken.length())
                && 0 != (null == coinOption ? 0 : coinOption.length())
                && 0 != (null == itemCode ? 0 : itemCode.length())) {

            ApiJsonResponse result = WebApiClient.getCoinList(context, accessToken, coinOption, itemCode);
            ret = handleApiResult(result);
            if (ret == 0) {
                webApiOutput = new WebApiOutput();
                webApiOutput.output = result.getBody();
                Log.debug("purchaseGetCoinList() mWebAPIOutput.output:" + webApiOutput.output);
            }
        }
        Log.debug("purchaseGetCoinList() ret:" + ret);
        return ret;
    }

    /**
     * Get the secret from the last login.
     *
     * @return Secret from the last login, or an empty String.
     */
    public final String getLastResultSecret() {
        // The secret is "" before any successful login.
        return null != lastResult ? lastResult.secret : "";
    }

    /**
     * Return the user's coin balance.
     *
     * @param accessToken The string that describes the accessToken.
     * @return The status of the API server call.
     */
    public final int purchaseGetUserCoinBalance(final String accessToken) {
        int ret = -5; // Default error code

        clearPurchaseParams();

        if (0 != (null == accessToken ? 0 : accessToken.length())) {

            ApiJsonResponse result = WebApiClient.getUserCoinBalance(context, accessToken);

            ret = handleApiResult(result);
            if (ret == 0) {
                webApiOutput = new WebApiOutput();

                webApiOutput.coinBalance = ((CoinBalanceResponse) result.getResponse()).getCoinBalance();
                Log.debug("purchaseGetUserCoinBalance() mWebAPIOutput.coinBalance:" + webApiOutput.coinBalance);
            }
        }
        Log.debug("purchaseGetUserCoinBalance() ret:" + ret);
        return ret;
    }

    /**
     * Initiate a coin purchase.
     *
     * @param accessToken The access token.
     * @param itemCode The item code provided by the calling app.
     * @return The status of the payment API call.
     */
    public final int purchaseStartItemPurchase(final String accessToken, final String itemCode) {
        int ret = -5; // Default error code

        clearPurchaseParams();

        if (0 != (null == accessToken ? 0 : accessToken.length())
                && 0 != (null == itemCode ? 0 : itemCode.length())) {

            ApiJsonResponse result = WebApiClient.startItemPurchase(context, accessToken, itemCode);

            ret = handleApiResult(result);
            if (ret == 0) {
                webApiOutput = new WebApiOutput();
                webApiOutput.coinStatus = ((CoinStatusResponse) result.getResponse()).getCoinStatus();
                Log.debug("purchaseStartItemPurchase() mWebAPIOutput.coinStatus:" + webApiOutput.coinStatus);
            }
        }
        Log.debug("purchaseStartItemPurchase() ret:" + ret);
        return ret;
    }

    /**
     * Get the purchase options from the GGEE server.
     *
     * @param accessToken The access token.
     * @return The status of the API server call to build the list of options.
     */
    public final int purchaseGetPurchaseOption(final String accessToken) {
        int ret = -5; // Default error code

        clearPurchaseParams();

        if (0 != (null == accessToken ? 0 : accessToken.length())) {

            ApiJsonResponse result = WebApiClient.getPurchaseOption(context, accessToken);
            ret = handleApiResult(result);
            if (ret == 0) {
                webApiOutput = new WebApiOutput();
                webApiOutput.output = result.getBody();
                Log.debug("purchaseGetPurchaseOption() mWebAPIOutput.output:" + webApiOutput.output);
            }
        }
        Log.debug("purchaseGetPurchaseOption() ret:" + ret);
        return ret;
    }

    /**
     * Return the payment ID for a purchase option.
     *
     * @param accessToken The access token.
     * @param coinOption The string that describes the coin option.
     * @return The status of the API server call.
     */
    public final int purchaseGetPaymentId(final String accessToken, final String coinOption) {
        int ret = -5; // Default error code

        clearPurchaseParams();

        if (0 != (null == accessToken ? 0 : accessToken.length())
                && 0 != (null == coinOption ? 0 : coinOption.length())) {

            ApiJsonResponse result = WebApiClient.getPaymentId(context, accessToken, coinOption);
            ret = handleApiResult(result);
            if (ret == 0) {
                webApiOutput = new WebApiOutput();
                webApiOutput.paymentId = ((RequestPaymentIdResponse) result.getResponse()).getPaymentId();
                Log.debug("purchaseGetPaymentId() mWebAPIOutput.paymentId:" + webApiOutput.paymentId);
            }
        }

        Log.debug("purchaseGetPaymentId() ret:" + ret);
        return ret;
    }

    /**
     * @return Returns lastResult.isValid or false.
     */
    public final boolean isLastResultValid() {
        return (null != lastResult) ? lastResult.isValid : false;
    }

    /**
     * @return Returns lastResult token or empty String.
     */
    public final String getLastResultToken() {
        return (null != lastResult) ? lastResult.token : "";
    }

    /**
     * Show the purchase terms page.
     */
    public final void purchaseShowTerms() {
        Log.debug("purchaseShowTerms()");
        clearPurchaseParams();
        // Blocks like the other screens, but the result code is not returned.
        handler.sendEmptyMessage(6);
        waitActivityResult();
    }

    /**
     * @return Returns webAPIOutput.output or empty String.
     */
    public final String getPurchaseWebAPIOutputBody() {
        String ret = "";
        if (null != webApiOutput && null != webApiOutput.output && 0 != webApiOutput.output.length()) {
            ret = webApiOutput.output;
        }
        Log.debug("getPurchaseWebAPIOutputBody() ret:" + ret);
        return ret;
    }

    /**
     * @return Returns webAPIOutput.coinBalance or empty String.
     */
    public final String getPurchaseWebAPIOutputCoinBalance() {
        String ret = "";
        if (null != webApiOutput && null != webApiOutput.coinBalance
                && 0 != webApiOutput.coinBalance.length()) {
            ret = webApiOutput.coinBalance;
        }
        Log.debug("getPurchaseWebAPIOutputCoinBalance() ret:" + ret);
        return ret;
    }

    /**
     * @return Returns webAPIOutput.coinStatus or -1.
     */
    public final int getPurchaseWebAPIOutputCoinStatus() {
        // -1 comes back only when there is no output object. Any successful call replaces
        // webApiOutput, so after another kind of call this returns that object's coinStatus, not
        // -1.
        int ret = -1;
        if (null != webApiOutput) {
            ret = webApiOutput.coinStatus;
        }
        Log.debug("getPurchaseWebAPIOutputCoinStatus() ret:" + ret);
        return ret;
    }

    /**
     * @return Returns webAPIOutput.paymentId or empty String.
     */
    public final String getPurchaseWebAPIOutputPaymentId() {
        String ret = "";
        if (null != webApiOutput && null != webApiOutput.paymentId
                && 0 != webApiOutput.paymentId.length()) {
            ret = webApiOutput.paymentId;
        }
        Log.debug("getPurchaseWebAPIOutputPaymentId() ret:" + ret);
        return ret;
    }
}
