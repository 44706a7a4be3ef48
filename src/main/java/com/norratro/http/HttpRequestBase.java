/*
 * Abstract two-phase request. Subclasses implement connect, download and cache validation, and
 * execute chains connect and download, stopping at the first result that is not RESULT_OK.
 */
package com.norratro.http;

import android.content.Context;

/** A request run in two steps: connect() prepares it, download() sends it and keeps the result. */
public abstract class HttpRequestBase {
	protected HttpRequestBase(Context context, String url, String params) {
	}

	/** Whether what is kept is still good for the given ETag and status. */
	public abstract boolean isCacheValid(String eTag, int responseCode);

	public abstract RequestResult connect();

	public abstract RequestResult download();

	/** connect(), then download() when it succeeded. */
	public RequestResult execute() {
		RequestResult result = connect();
		// Any connect outcome other than RESULT_OK, including HTTP_304_NOT_MODIFIED, is returned
		// without downloading.
		return result == RequestResult.RESULT_OK ? download() : result;
	}
}
