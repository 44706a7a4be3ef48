/*
 * Shows the String result it receives as a long toast in the JacketView's context; an argument of
 * any other type fails the cast.
 */
package com.norratro.sns;

import android.widget.Toast;

import com.norratro.utils.android.ResultCallback;

final class ToastCallback implements ResultCallback {
	final JacketView.JI owner;

	ToastCallback(JacketView.JI owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Object arg) {
		Toast.makeText(owner.getView().getContext(),
				(String) arg, Toast.LENGTH_LONG).show();
		return;
	}
}
