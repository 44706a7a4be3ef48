/*
 * Forwards every message it receives to PurchaseManager.startPurchaseActivity, on the Looper of
 * the thread that constructs it.
 */
package com.norratro.purchase;

import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.Log;

/**
 * @note StartActivityのハンドラー
 */
final class StartActivityHandler extends Handler {
	/** PurchaseManager */
	final PurchaseManager parent;

	///////////////////////////////////////////////////////
	// public
	///////////////////////////////////////////////////////

	/** コンストラクタ */
	StartActivityHandler(PurchaseManager purchaseManager) {
		parent = purchaseManager;
	}

	///////////////////////////////////////////////////////
	// extends Handler
	///////////////////////////////////////////////////////

	@Override
	public final void handleMessage(Message msg) {
		Log.debug("mStartActivityHandler handleMessage()");
		// msg.what is passed as the argument rather than used to choose a message type, so every
		// message starts the purchase activity.
		parent.startPurchaseActivity(msg.what);
	}
}
