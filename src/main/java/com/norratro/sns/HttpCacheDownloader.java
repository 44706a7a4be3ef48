/*
 * Downloads one URL into a private app file and reports the outcome as a RequestResult. connect()
 * must run first, because it creates and configures the HttpClient that download() and
 * isCacheValid depend on. download() executes the request. On status 200 it records ETag and
 * Expires and streams the body into the cache file; any other status is mapped to a result value.
 */
package com.norratro.sns;

import android.content.Context;

import com.norratro.http.HttpRequestBase;
import com.norratro.http.RequestResult;
import com.norratro.utils.android.Log;
import com.norratro.utils.service.HttpClient;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public final class HttpCacheDownloader extends HttpRequestBase {

    /**
     * レスポンスコード
     */
	private int responseCode = -1;
	
    /**
     * HTTPクライアント
     */
	private HttpClient httpClient;
	
    /**
     * etag
     */
	private String eTag = "";
	
    /**
     * expires
     */
	private String expires = "";
    
	/**
     * コンテキスト
     */
	private Context context;

    /**
     * キャッシュファイル名
     */
	private String fileName;

    /**
     * URL
     */
	private String url;
	
	public HttpCacheDownloader(Context context, final String url, final String cacheFile) {
		super(context, url, "");
		this.context = context;
		this.url = url;
		// cacheFile is the name of a file in the app's private files directory, because
		// openFileOutput accepts only a plain name, not a path.
		this.fileName = cacheFile;
	}

	public String getETag() {
		return eTag;
	}
	
	@Override
	public boolean isCacheValid(String etag, int responseCode) {
		// Returns false before connect() has created the client. After that, both HttpClient
		// checks must return 0 for the result to be true.
		return (httpClient != null)
				&& (httpClient.checkETag(etag) == 0)
				&& (httpClient.checkResponseCode(Integer.toString(responseCode)) == 0);
	}
	
	public String getExpires() {
		return expires;
	}
	
	@Override
	public RequestResult connect() {
		// A null or empty URL fails early and does not create the client, so httpClient keeps
		// whatever value it had before.
		if (url == null || url.length() == 0) {
			return RequestResult.PARAMETER_ERROR;
		}
		httpClient = new HttpClient(0);
		RequestResult result = RequestResult.RESULT_OK;
		// 初期化
		httpClient.init(context);
		httpClient.setConnectionOption(-1);
		httpClient.init(context);
		// タイムアウト時間の指定を行う.
		httpClient.setTimeout(5000, 10000);
		// URLの指定
		if (0 != httpClient.setUrl(url, 2, 0)) {
			// setUrl returns non-zero when it rejects the URL. The client created above remains
			// stored in httpClient even in that case.
			result = RequestResult.PARAMETER_ERROR;
			return result;
		}

		return result;
	}
	
	@Override
	public RequestResult download() {
		// Assumes connect() has already run; httpClient is used directly without a null check.
		Log.debug("runHttpRequest()");
		RequestResult result = RequestResult.RESULT_OK;
		// URL接続
		httpClient.execute();
		// レスポンスコードの取得
		responseCode = httpClient.getResponseCode();

		Log.debug("mHttpResponseCode:" + responseCode);
		// Only status 200 refreshes the headers and writes the file. A 304 tells the caller that
		// its existing cached copy still stands.
		if (HttpURLConnection.HTTP_OK == responseCode) {
			// ヘッダ情報の取得
			eTag = httpClient.getHeader("ETag");
			expires = httpClient.getHeader("Expires");

			Log.debug("ETag:" + eTag + " Expires:" + expires);

			FileOutputStream fos = null;

			try {
				// 既存のファイルは上書き
				fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				// The body is copied in chunks: each getBuffer() result is written, and next()
				// advances until getRemaining() reaches 0.
				while (httpClient.getRemaining() > 0) {
					// 読み出し
					byte[] buffer = httpClient.getBuffer();
					// ファイルへ書き込み
					fos.write(buffer);
					httpClient.next();
				}
			} catch (FileNotFoundException e) {
				Log.debug("FileNotFoundException");
				result = RequestResult.FILE_IO_ERROR;
			} catch (IOException e) {
				Log.debug("IOException");
				result = RequestResult.FILE_IO_ERROR;
			} finally {
				// A failure while closing the file sets FILE_IO_ERROR and returns from inside the
				// finally block, so it replaces any earlier result.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						Log.debug("IOException");
						result = RequestResult.FILE_IO_ERROR;
						return result;
					}
				}
			}
		}
		else if (HttpURLConnection.HTTP_NOT_MODIFIED == responseCode) {
			result = RequestResult.HTTP_304_NOT_MODIFIED;
		} else if (HttpURLConnection.HTTP_BAD_REQUEST <= responseCode
				&& HttpURLConnection.HTTP_INTERNAL_ERROR > responseCode) {
			// Status 400 to 499 counts as a client error, so 404 lands here. Status 500 to 599
			// goes to the server branch, and any other status, such as 201 or 302, is reported as
			// another response code.
			result = RequestResult.HTTP_CLIENT_ERROR;
		} else if (HttpURLConnection.HTTP_INTERNAL_ERROR <= responseCode
				&& 599 >= responseCode) {
			result = RequestResult.HTTP_SERVER_ERROR;
		} else {
			result = RequestResult.HTTP_OTHER_RESPONSE_CODE;
		}
		return result;
	}
}
