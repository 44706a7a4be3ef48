package com.norratro.sns;

import android.content.pm.ApplicationInfo;

import com.norratro.common.ResourceHelper;
import com.norratro.utils.FileUtil;
import com.norratro.utils.android.DialogUtil;
import com.norratro.utils.android.Log;
import com.norratro.utils.android.ProgressDialogView;

import java.io.File;

/**
 * Forwards page events to the JacketActivity; the lifecycle callbacks do nothing.
 */
public final class ActivityListener extends JacketListener {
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
		JacketActivity.access$2700(activity, url);
	}

	@Override
	public void refresh() {
		JacketActivity.access$2500(activity);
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
		// The result code is set before the deletes so it holds even if a step below throws.
		activity
				.setResult(131080);
		try {
			Log.debug("resetAccount start");
			ApplicationInfo appInfo = activity
					.getPackageManager().getApplicationInfo(
							activity.getPackageName(), 0);

			// Removes the app's databases and cache directories under its data directory.
			FileUtil
					.delete(new File(appInfo.dataDir
							.concat(File.separator).concat("databases")
							.concat(File.separator)));
			FileUtil
			.delete(new File(appInfo.dataDir
					.concat(File.separator).concat("cache")
					.concat(File.separator)));

			// Any exception above skips the completion dialog without notice. The progress dialog
			// is dismissed before the message appears.
			ProgressDialogView.dismiss(activity);
			DialogUtil.showMessage(activity, activity, activity
					.getString(ResourceHelper.getInstance().getIdentifier(
							"string",
							"ggee_ticket_rpk_all_uninstall_complete")), true,
					null);

		} catch (Exception e) {
			// nothing
		}
	}
}
