/*
 * Moves input focus to the SNSView's ticket title field whenever the listened-to view is clicked.
 */
package com.norratro.sns;

import android.view.View;

final class FocusTitleListener implements View.OnClickListener {
	final SNSView view;

	FocusTitleListener(SNSView view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.mTicketTitle.requestFocus();
	}
}
