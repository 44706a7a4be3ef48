package com.norratro.ticket.facebook;

import android.app.Activity;

import com.norratro.utils.android.ResultSignal;

/**
* DialogView を汎用的に制御するクラス
*/
public final class DialogController {

		private Activity activity;
		DialogView dialogView;
		ResultSignal waiter = null;
		DialogResultListener resultCallback = new DialogResultHandler(this);

		DialogController(Activity activity, DialogView dialogView) {
				this.activity = activity;
				this.dialogView = dialogView;
		}

			// 表示して結果を待つ
			final void show() {
					// The waiter exists before the task is posted, and it keeps a result that
					// arrives before the wait.
					waiter = new ResultSignal();
					activity.runOnUiThread(new ShowDialogTask(this));
					waiter.waitForResult();
			}

			// 結果を待たずに表示する
			final DialogController create() {
					activity.runOnUiThread(new StartDialogTask(this));
					return this;
			}

			final void dismiss() {
					if (dialogView != null) {
							activity.runOnUiThread(new DismissDialogTask(this));
					}
					// Releases a thread blocked in show() with false.
					if (waiter != null)
							waiter.notifyResult(false);
			}
}
