/*
 * Stand-in for the host runtime's HTTP client: the same request under the host's names, done by
 * the SDK's HttpClient (real HTTP; form fields posted in key, value pairs; the body in chunks).
 */
package com.acrodea.vividruntime.launcher.extension;

import java.io.ByteArrayOutputStream;

import android.content.Context;

import com.norratro.utils.service.HttpClient;

public class MyHttp extends HttpClient {
	private String key;

	public MyHttp(int id) {
		super(id);
	}

	public void setUserPtr(int ptr) {
		setConnectionOption(ptr);
	}

	public void setContext(Context context) {
		init(context);
	}

	public int init(String url, int port, int method, int flags) {
		return setUrl(url, method, flags);
	}

	public void SetPostKey(String key) {
		this.key = key;
	}

	public void SetPostValue(String value) {
		addField(key, value);
	}

	public void connectRun() {
		execute();
	}

	public int getBodyDataSize() {
		return getRemaining();
	}

	public byte[] getBodyLocal() {
		return getBuffer();
	}

	public int getNextBody() {
		return next();
	}

	/** The rest of the body at once. */
	public byte[] getBody() {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		while (getRemaining() > 0) {
			body.write(getBuffer(), 0, getRemaining());
			next();
		}
		return body.toByteArray();
	}
}
