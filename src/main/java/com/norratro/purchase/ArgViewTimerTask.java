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
		// Runs on the Timer's thread, not the UI thread. With no argView the expiry is dropped;
		// otherwise argView is signalled with false.
		if(null != parent.argView) {
			Log.verbose("timer mArgView.signal");
			parent.argView.signal(false);
		}
	}
}
