/*
 * Click listener that opens the configured payment error URL with ACTION_VIEW, in whatever app
 * handles it. It does not close the error dialog, so the dialog is still there on return.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norratro.core.ServerConfig;

/** The error dialog's help button: opens the payment help page. */
final class ErrorDialogLinkButtonListener implements View.OnClickListener {
	final PurchaseActivityBase activity;

	ErrorDialogLinkButtonListener(PurchaseActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ServerConfig.getInstance().getPaymentErrorUrl())));
	}
}
