/*
 * Implements JacketCallback on the JacketView reached through its JI owner. Updates post a handler
 * message, and a completed script is loaded as a URL. showLoading and hideLoading share one
 * ResultSignal through the view's mArg field.
 */
package com.norratro.sns;

import com.norratro.utils.android.ResultSignal;
import com.norratro.utils.android.Log;

final class JacketCallbackImpl implements JacketCallback {
	final JacketView.JI owner;

	JacketCallbackImpl(JacketView.JI owner) {
		this.owner = owner;
	}

	@Override
	public void notifyUpdate() {
		owner.getView().mHandler
				.sendMessage(owner.getView().mHandler
						.obtainMessage(524289));
	}

	@Override
	public void onComplete(String msg) {
		Log.debug("onComplete msg:" + msg);
		if (msg != null) {
			owner.getView().loadUrl(msg);
		}
	}

	@Override
	public void showLoading() {
		// hideLoading releases this wait by notifying the same mArg. Both methods clear mArg
		// afterwards, so a later hideLoading call with no wait stored does nothing.
		owner.getView().mArg = new ResultSignal();
		owner.getView().mArg.waitForResult();
		owner.getView().mArg = null;
	}

	@Override
	public void hideLoading() {
		if (owner.getView().mArg != null) {
			owner.getView().mArg.notifyResult(false);
			owner.getView().mArg = null;
		}
	}
}
