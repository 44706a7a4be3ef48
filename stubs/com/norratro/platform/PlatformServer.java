/*
 * Stand-in for the platform's servers (the game, billing and download servers), which are not
 * part of this project. It runs the JDK's HTTP server on this machine, at the port of the
 * settings' api_base_url, and answers from what its caller put into it.
 */
package com.norratro.platform;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;

import com.norratro.core.GameSession;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PlatformServer {
	private static PlatformServer running;
	private final HttpServer server;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Set<String> notModified = new HashSet<String>();

	/** The server of this process, started on first use. */
	public static synchronized PlatformServer start() throws IOException {
		if (running == null) {
			running = new PlatformServer(URI.create(GameSession.getInstance().getApiBaseUrl()).getPort());
		}
		return running;
	}

	private PlatformServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/files/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body;
			synchronized (this) {
				if (notModified.contains(path)) {
					reply(exchange, 304, null);
					return;
				}
				body = files.get(path);
			}
			if (body == null) {
				reply(exchange, 404, "not found".getBytes("UTF-8"));
			} else {
				exchange.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
				exchange.getResponseHeaders().add("Expires", "Thu, 01 Jan 2037 00:00:00 GMT");
				reply(exchange, 200, body);
			}
		});
		server.start();
	}

	/** Serves body at /files/name. */
	public synchronized String putFile(String name, byte[] body) {
		files.put("/files/" + name, body);
		notModified.remove("/files/" + name);
		return url("files/" + name);
	}

	/** Answers /files/name with 304 Not Modified. */
	public synchronized String putNotModified(String name) {
		notModified.add("/files/" + name);
		return url("files/" + name);
	}

	/** The full URL of a path on this server. */
	public String url(String path) {
		return GameSession.getInstance().getApiBaseUrl() + path;
	}

	static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	static String read(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		return new String(in.readAllBytes(), "UTF-8");
	}
}
