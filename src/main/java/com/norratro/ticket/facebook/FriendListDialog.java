/*
 * Single-choice AlertDialog over a friend list. Names are listed in list order, so a tapped index
 * is also the index into friends. OK marks that friend selected and reports true, while Cancel or
 * BACK reports false. finish closes the dialog from any thread.
 */
package com.norratro.ticket.facebook;

import java.util.ArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norratro.core.ResourceLookup;

/** Lists the friends by name; the one chosen is marked selected. OK confirms, Cancel or BACK does not. */
final class FriendListDialog implements DialogView {
	private final Activity activity;
	private final ArrayList friends;
	private AlertDialog dialog;
	private boolean succeeded;
	/**
	 * Stays -1 until a name is tapped; pressing OK before any tap reports false.
	 */
	private int chosen = -1;

	FriendListDialog(Activity activity, ArrayList friends) {
		this.activity = activity;
		this.friends = friends;
	}

	@Override
	public void show(final DialogResultListener listener) {
		String[] names = new String[friends.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((FacebookFriend) friends.get(i)).name;
		}
		dialog = new AlertDialog.Builder(activity)
				.setTitle(ResourceLookup.getInstance().getId("string", "ggee_facebook_choose_friend"))
				.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// A tap only records the index; nothing is reported until OK.
						chosen = which;
					}
				}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						succeeded = chosen >= 0;
						if (succeeded) {
							((FacebookFriend) friends.get(chosen)).selected = true;
						}
						listener.onResult(succeeded);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						listener.onResult(false);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						listener.onResult(false);
					}
				}).show();
	}

	@Override
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** Closes the list once the answer is in. */
	void finish() {
		// dismiss touches the dialog, so it is posted to the UI thread; this lets a worker thread
		// call finish.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				dismiss();
			}
		});
	}

	boolean isSucceeded() {
		return succeeded;
	}
}
