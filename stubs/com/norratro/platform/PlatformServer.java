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
	/** appId to {versionCode, name} of the game data that the server holds. */
	private final Map<String, String[]> games = new HashMap<String, String[]>();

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
		server.createContext("/api/application.getInfo", exchange -> {
			String[] game = game(form(exchange).get("applicationId"));
			reply(exchange, 200, (game == null ? "{\"stat\":\"ng\"}"
					: "{\"stat\":\"ok\",\"application\":{\"versionCode\":\"" + game[0]
							+ "\",\"availableDevice\":1,\"size\":" + gamePackage(form(exchange), game).length / 1024 + "}}")
					.getBytes("UTF-8"));
		});
		server.createContext("/api/application.updateCheck", exchange -> {
			Map<String, String> form = form(exchange);
			String[] game = game(form.get("applicationId"));
			boolean updated = game != null && !game[0].equals(form.get("versionCode"));
			reply(exchange, 200, (game == null ? "{\"stat\":\"ng\"}"
					: "{\"stat\":\"ok\",\"application\":{\"updated\":\"" + updated + "\"}}").getBytes("UTF-8"));
		});
		server.createContext("/api/ticket/application.download.ro", exchange -> {
			Map<String, String> form = form(exchange);
			String[] game = game(form.get("applicationId"));
			if (game == null || !game[0].equals(form.get("versionCode"))) {
				reply(exchange, 404, "no such game data".getBytes("UTF-8"));
			} else {
				reply(exchange, 200, gamePackage(form, game));
			}
		});
		server.start();
	}

	/** Holds game data for appId at versionCode: the package is the folder appId/ with its config.xml. */
	public synchronized void putGame(String appId, String versionCode, String name) {
		games.put(appId, new String[] { versionCode, name });
	}

	private synchronized String[] game(String appId) {
		return games.get(appId);
	}

	private static byte[] gamePackage(Map<String, String> form, String[] game) throws IOException {
		String appId = form.get("applicationId");
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
		zip.putNextEntry(new java.util.zip.ZipEntry(appId + "/config.xml"));
		zip.write(("<config><application build=\"" + game[0] + "\" name=\"" + game[1] + "\" versionName=\"1."
				+ game[0] + "\"/></config>").getBytes("UTF-8"));
		zip.putNextEntry(new java.util.zip.ZipEntry(appId + "/main.dat"));
		zip.write(new byte[64 * 1024]);
		zip.close();
		return bytes.toByteArray();
	}

	/** The request's form fields (posted, or in the query). */
	static Map<String, String> form(HttpExchange exchange) throws IOException {
		Object cached = exchange.getAttribute("form");
		if (cached != null) {
			@SuppressWarnings("unchecked")
			Map<String, String> form = (Map<String, String>) cached;
			return form;
		}
		String body = read(exchange);
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : (body + "&" + (query == null ? "" : query)).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		exchange.setAttribute("form", form);
		return form;
	}

	/** Stops the server and frees its port. */
	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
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
