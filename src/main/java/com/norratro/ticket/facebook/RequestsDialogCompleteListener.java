/*
 * Turns the web dialog's outcome into the succeeded flag and errorCode on RequestsDialog, then
 * reports it through the dialog's resultListener.
 */
package com.norratro.ticket.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.norratro.utils.android.Log;

/**
* リクエストダイアログの結果のリスナー
*/
final class RequestsDialogCompleteListener implements OnCompleteListener {

		final RequestsDialog dialog;

		RequestsDialogCompleteListener (RequestsDialog dialog) {
				this.dialog = dialog;
		}

		@Override
		public final void onComplete(Bundle values, FacebookException error) {

				Log.debug("values:" + values);
				Log.debug("error:" + error);

				dialog.succeeded = true;
				// A null or empty values bundle counts as failure even without an error. For
				// example, null values and no error give false with -9, the same code as a cancel
				// exception, while any other exception gives -6.
				if ((values == null) || (values.isEmpty()) || (error != null)) {
						dialog.succeeded = false;
						if(error != null) {
								if(error instanceof FacebookOperationCanceledException) {
										dialog.errorCode = -9;
								}
								else {
										dialog.errorCode = -6;
								}
						}
						else {
								dialog.errorCode = -9;
						}
				}
				dialog.resultListener.onResult(dialog.succeeded);
		}
}
