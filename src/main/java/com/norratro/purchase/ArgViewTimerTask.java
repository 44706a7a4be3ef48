package com.norratro.purchase;

import java.util.TimerTask;

import com.norratro.utils.android.Log;

/**
 * タイマー
 * 満了時に引数ビューへ通知する
 */
final class ArgViewTimerTask extends TimerTask {
	/** PurchaseManager */
	final PurchaseManager parent;

	///////////////////////////////////////////////////////
	// public
	///////////////////////////////////////////////////////

	/** コンストラクタ */
	ArgViewTimerTask(PurchaseManager purchaseManager) {
		parent = purchaseManager;
	}

	///////////////////////////////////////////////////////
	// extends TimerTask
	///////////////////////////////////////////////////////

	@Override
	public final void run() {
		Log.verbose("Timer start");
		// Runs on the Timer's thread, not the UI thread. With no argViewSignal the expiry is dropped;
		// otherwise argViewSignal is notified with false.
		if(null != parent.argViewSignal) {
			Log.verbose("timer mArgView.signal");
			parent.argViewSignal.notifyResult(false);
		}
	}
}
