/*
 * Copies the String result it receives onto the system clipboard, using the text ClipboardManager
 * taken from the owning view's context.
 */
package com.norratro.sns;

import android.content.Context;
import android.text.ClipboardManager;

import com.norratro.utils.android.ResultCallback;

final class ClipboardCallback implements ResultCallback {
	final JacketView.JI owner;

	ClipboardCallback(JacketView.JI owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Object arg) {
		ClipboardManager clip = (ClipboardManager) owner.getView().getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);

		// arg must be a String; any other type throws ClassCastException at this cast.
		clip.setText((String) arg);

		return;
	}
}
