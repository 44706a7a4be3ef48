/*
 * applicationDownload resets the shared state and starts a worker that streams the package into
 * the cache dir, updating downloaded and progress per chunk, and then unzips it under rootDir. The
 * UI polls the get methods, and applicationDownloadCancel sets a flag that the worker checks
 * between chunks. The fields are volatile because the worker writes them and other threads read
 * them. There is one set of fields, so the installer tracks one download at a time.
 */
package com.norratro.ticket.rpkdata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import android.app.Activity;
import android.content.Context;

import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Log;
import com.norratro.utils.service.HttpClient;

/**
 * Downloads a game's data package (a zip of the folder appId/) for a version and installs it
 * under the root dir, in the background; the caller polls the progress.
 */
final class RpkInstaller {
	private final Context context;
	private final String rootDir;
	private final String ticketConfig;
	/** 0-99 while downloading, 100 while installing, -1 when done, failed, cancelled or not started. */
	private volatile int progress = -1;
	private volatile int downloaded;
	/**
	 * Holds the HTTP status of a non-2xx answer or -1 after an IOException; otherwise it stays 0,
	 * a cancel included.
	 */
	private volatile int lastError;
	private volatile boolean cancelled;

	RpkInstaller(Activity activity, String rootDir, String ticketConfig) {
		this.context = activity.getApplicationContext();
		this.rootDir = rootDir;
		this.ticketConfig = ticketConfig;
	}

	/** The installer needs no service to bind to: it is ready at once. */
	boolean isServiceInterface() {
		return true;
	}

	void applicationDownload(final String url, final String appId, final String versionCode, String title,
			String appId2, int sizeKb, String mode) {
		progress = 0;
		downloaded = 0;
		lastError = 0;
		cancelled = false;
		new Thread(new Runnable() {
			public void run() {
				download(url, appId, versionCode);
			}
		}).start();
	}

	private void download(String url, String appId, String versionCode) {
		File rpk = new File(context.getCacheDir(), appId + ".rpk");
		try {
			HttpClient http = new HttpClient(0);
			http.setUrl(url, 2, 0);
			http.addField("applicationId", appId);
			http.addField("versionCode", versionCode);
			if (ticketConfig != null) {
				http.addField("ticket", ticketConfig);
			}
			http.execute();
			if (http.getResponseCode() / 100 != 2) {
				lastError = http.getResponseCode();
				return;
			}
			String length = http.getHeader("Content-Length");
			// Without Content-Length, total is 0 and progress stays 0 until install sets 100.
			int total = length == null ? 0 : Integer.parseInt(length);
			OutputStream out = new FileOutputStream(rpk);
			try {
				while (http.getRemaining() > 0) {
					// Checked before each chunk is written; a cancel leaves lastError at 0, and
					// the partial file is deleted in finally.
					if (cancelled) {
						http.close();
						return;
					}
					out.write(http.getBuffer());
					downloaded += http.getRemaining();
					// Example: 300000 of 1000000 bytes gives 30. The cap of 99 keeps 100 for the
					// install step.
					progress = total > 0 ? Math.min(99, (int) (downloaded * 100L / total)) : 0;
					http.next();
				}
			} finally {
				out.close();
			}
			progress = 100;
			install(rpk, appId);
		} catch (IOException e) {
			Log.error("rpk install failed: " + e);
			lastError = -1;
		} finally {
			rpk.delete();
			// Reset on every exit, so pollers see -1 after success, failure and cancel alike and
			// must use lastError to tell failures apart.
			progress = -1;
		}
	}

	/** Replaces rootDir/appId with the package's folder. */
	private void install(File rpk, String appId) throws IOException {
		File root = new File(rootDir);
		// Runs before extraction, so a package that fails part-way leaves only what was extracted
		// so far.
		FileUtils.delete(new File(root, appId));
		ZipFile zip = new ZipFile(rpk);
		try {
			for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
				File target = new File(root, entry.getName());
				// An entry outside appId/ or containing ".." aborts the whole install with an
				// IOException, which download records as -1.
				if (!entry.getName().startsWith(appId + "/") || entry.getName().contains("..")) {
					throw new IOException("entry outside the game folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	/**
	 * appId is not consulted; these getters return the single download's state.
	 */
	int getDownloadApplicationInfoFromId(String appId) {
		return progress;
	}

	int getDownloadedSizeApplicationInfoFromId(String appId) {
		return downloaded;
	}

	int getDownloadApplicationGetLastErrorCode() {
		return lastError;
	}

	void applicationDownloadCancel(String appId) {
		cancelled = true;
	}

	void unBindDLService() {
	}
}
