/*
 * Adapts the JacketListener callbacks to a JacketActivity. Message, close, URL and refresh
 * callbacks are passed straight to the activity, and the ready, event and lifecycle callbacks are
 * ignored. resetAccount sets a result code, deletes the app's private databases and cache
 * directories, and then tells the user in a dialog.
 */
package com.norratro.sns;

import android.content.pm.ApplicationInfo;

import com.norratro.core.ResourceLookup;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.DialogHelper;
import com.norratro.utils.android.Log;
import com.norratro.utils.android.ProgressDialogView;

import java.io.File;

public final class ActivityListener extends JacketListener {
	/**
	 * The activity that every forwarded callback acts on. It is set once, in the constructor.
	 */
	final JacketActivity activity;

	public ActivityListener(JacketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReady() {
		// no process.
	}

	@Override
	public void onMessage(String msg) {
		activity.showMessage(msg);
	}

	@Override
	public void onEvent(String eventId, String title, String key) {
		// no process.
	}

	@Override
	public void close() {
		activity.finish();
	}

	@Override
	public void openUrl(String url) {
		activity.openUrl(url);
	}

	@Override
	public void refresh() {
		activity.refresh();
	}

	@Override
	public void onPause() {
		// no process.
	}

	@Override
	public void onResume() {
		// no process.
	}

	@Override
	public void onDestroy() {
		// no process.
	}

	@Override
	public void resetAccount() {
		// The result code is set before the try block, so it stays set even when a later step
		// fails and the exception is swallowed.
		activity
				.setResult(131080);
		// An exception at any step below silently skips the rest of the steps, for example when
		// the package entry or the resource name is not found.
		try {
			Log.debug("resetAccount start");
			// The app's own ApplicationInfo supplies dataDir, the private directory under which
			// the databases and cache folders are located.
			ApplicationInfo appInfo = activity
					.getPackageManager().getApplicationInfo(
							activity.getPackageName(), 0);

			// Each path is built as dataDir + separator + name + separator, so FileUtils.delete
			// receives the directory itself and not the files inside it.
			FileUtils
					.delete(new File(appInfo.dataDir
							.concat(File.separator).concat("databases")
							.concat(File.separator)));
			FileUtils
			.delete(new File(appInfo.dataDir
					.concat(File.separator).concat("cache")
					.concat(File.separator)));

			// Any progress dialog is cleared first. The completion message is then looked up at
			// runtime through ResourceLookup, by resource type and name.
			ProgressDialogView.clear(activity);
			DialogHelper.show(activity, activity, activity
					.getString(ResourceLookup.getInstance().getId(
							"string",
							"ggee_ticket_rpk_all_uninstall_complete")), true,
					null);

		} catch (Exception e) {
			// nothing
		}
	}
}
