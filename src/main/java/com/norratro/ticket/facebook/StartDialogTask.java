/*
 * Runnable used by DialogController.create. It shows the dialog view without a result listener,
 * since create() never waits for a result.
 */
package com.norratro.ticket.facebook;

final class StartDialogTask implements Runnable {

		final DialogController controller;
	
		StartDialogTask(DialogController controller) {
				this.controller = controller;
		}
	
		@Override
		public final void run() {
				controller.dialogView.show(null);
		}
}
