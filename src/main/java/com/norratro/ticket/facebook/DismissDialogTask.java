/*
 * Runnable that DialogController.dismiss posts to the UI thread to close the controller's dialog
 * view.
 */
package com.norratro.ticket.facebook;

final class DismissDialogTask implements Runnable {

		final DialogController controller;

		DismissDialogTask(DialogController controller) {
				this.controller = controller;
		}

		@Override
		public final void run() {
				controller.dialogView.dismiss();
		}
}
