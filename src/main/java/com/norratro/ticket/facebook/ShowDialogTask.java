/*
 * Runnable used by DialogController.show. On the UI thread it shows the dialog view with the
 * controller's result callback.
 */
package com.norratro.ticket.facebook;

final class ShowDialogTask implements Runnable {

		final DialogController controller;

		ShowDialogTask(DialogController controller) {
				this.controller = controller;
		}

		@Override
		public final void run() {
				controller.dialogView.show(controller.resultCallback);
		}
}
