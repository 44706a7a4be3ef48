package com.norratro.ticket.facebook;

final class DialogResultHandler extends DialogResultListener {

		final DialogController controller;
	
		DialogResultHandler(DialogController controller) {
				this.controller = controller;
		}

	
		@Override
		final void onResult(boolean succeeded) {
				try {
						if (controller.waiter == null) {
								// show() creates the waiter before posting the dialog; a dialog
								// shown without one gets this pause.
								Thread.sleep(500L);
						}
	
						if (controller.waiter != null)
								controller.waiter.notifyResult(succeeded);
				}
				catch (Exception e) {}
		}
}
