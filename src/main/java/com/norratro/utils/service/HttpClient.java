/*
 * Wraps one HttpURLConnection. setUrl and addField prepare the request, execute sends it and loads
 * the first chunk, and callers then loop on getRemaining, getBuffer and next until the chunk is
 * empty. Errors never throw out of execute or next: they are logged and show up as responseCode -1
 * or an empty chunk, so a caller's read loop simply ends.
 */
package com.norratro.utils.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import android.content.Context;

import com.norratro.utils.android.Log;

/**
 * One HTTP request: GET, or POST of form fields when any were added. After execute() the body is
 * read in chunks: getRemaining() is the size of the current chunk (0 at the end), getBuffer() the
 * chunk itself, next() reads the next one.
 */
public class HttpClient {
	static final int CHUNK = 8192;
	private URL url;
	private int connectTimeout = 10000;
	private int readTimeout = 30000;
	private final StringBuilder form = new StringBuilder();
	private HttpURLConnection connection;
	private InputStream body;
	private int responseCode = -1;
	/**
	 * Empty until execute runs, so a loop started before execute reads nothing.
	 */
	private byte[] chunk = new byte[0];

	public HttpClient(int id) {
	}

	public void init(Context context) {
	}

	/** -1 keeps the default connection options. */
	public void setConnectionOption(int option) {
	}

	public void setTimeout(int connectMs, int readMs) {
		connectTimeout = connectMs;
		readTimeout = readMs;
	}

	/** 0 when url is a valid URL, else -1. */
	public int setUrl(String url, int method, int flags) {
		// method and flags do not choose the verb; only added fields make the request a POST.
		try {
			this.url = new URL(url);
			return 0;
		} catch (MalformedURLException e) {
			return -1;
		}
	}

	/** Adds a form field; the request is then a POST. */
	public void addField(String key, String value) {
		try {
			// Example: ("a","x y") followed by ("b",null) builds a=x+y&b=.
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends the request and reads the status, the headers and the first chunk of the body. */
	public void execute() {
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			if (form.length() > 0) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			responseCode = connection.getResponseCode();
			// Statuses of 400 and above keep their body on the error stream; that stream can be
			// null, and next then simply ends.
			body = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			next();
		} catch (IOException e) {
			Log.error("http " + url + " failed: " + e);
			// -1 fails any 2xx test (-1/100 is 0), and the empty chunk ends read loops at once.
			responseCode = -1;
			chunk = new byte[0];
		}
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getHeader(String name) {
		return connection == null ? null : connection.getHeaderField(name);
	}

	public int getRemaining() {
		return chunk.length;
	}

	public byte[] getBuffer() {
		return chunk;
	}

	/** Reads the next chunk; returns 0 while there is one, -1 at the end. */
	public int next() {
		byte[] buffer = new byte[CHUNK];
		int n = -1;
		try {
			// A read may return fewer than CHUNK bytes; a 20000-byte body could arrive as 8192,
			// 8192 and 3616.
			n = body == null ? -1 : body.read(buffer);
		} catch (IOException e) {
			Log.error("http read failed: " + e);
		}
		// Trimmed to n so that getBuffer's length always equals getRemaining, which lets callers
		// write the whole array.
		chunk = n > 0 ? Arrays.copyOf(buffer, n) : new byte[0];
		if (n <= 0 && connection != null) {
			// The end of the body or a read error releases the connection, so a response read to
			// the end needs no close.
			connection.disconnect();
		}
		return n > 0 ? 0 : -1;
	}

	/** Ends the request before its body is read to the end: the connection is closed. */
	public void close() {
		if (connection != null) {
			connection.disconnect();
		}
	}

	/** 0 when the response's ETag is eTag, else -1. */
	public int checkETag(String eTag) {
		String header = getHeader("ETag");
		// A missing ETag header never matches.
		return header != null && header.equals(eTag) ? 0 : -1;
	}

	/** 0 when the response's status is code, else -1. */
	public int checkResponseCode(String code) {
		// Compared as decimal text: "200" matches 200, but "0200" does not.
		return Integer.toString(responseCode).equals(code) ? 0 : -1;
	}
}
