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
	/** The threads that handle the exchanges, so that one slow exchange does not hold up the next. */
	private final java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newFixedThreadPool(4);
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Set<String> notModified = new HashSet<String>();
	/** userId to password, and the tokens handed out at login. */
	private final Map<String, String> users = new HashMap<String, String>();
	private final Set<String> tokens = new HashSet<String>();
	/** itemCode to the item's JSON. */
	private final Map<String, String> items = new java.util.LinkedHashMap<String, String>();
	/** optionId to the option's JSON with its coin packs. */
	private final Map<String, org.json.JSONObject> options = new java.util.LinkedHashMap<String, org.json.JSONObject>();
	/** Each user's coins, by the token that login hands out (a social game's, by its app id). */
	private final Map<String, Integer> balances = new HashMap<String, Integer>();
	/** The payment ids handed out, each with the itemCode it was asked for, and those already completed. */
	private final Map<String, String> payments = new HashMap<String, String>();
	private final Set<String> completed = new HashSet<String>();
	/** The store orders already charged, as settlementType/orderId. */
	private final Set<String> orders = new HashSet<String>();
	private int nextPaymentId = 1;
	private boolean paid;
	/** appId to {versionCode, name, size in KB} of the game data that the server holds. */
	private final Map<String, String[]> games = new HashMap<String, String[]>();
	/** Where the new version of the application is, when there is one. */
	private String appUpdateUrl;

	/** The server of this process, started on first use. */
	public static synchronized PlatformServer start() throws IOException {
		if (running == null) {
			running = new PlatformServer(URI.create(GameSession.getInstance().getApiBaseUrl()).getPort());
		}
		return running;
	}

	private PlatformServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		com.sun.net.httpserver.HttpHandler serveFile = exchange -> {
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
		};
		server.createContext("/files/", serveFile);
		server.createContext("/jacket/", serveFile);
		server.createContext("/api/", exchange -> {
			try {
				api(exchange, exchange.getRequestURI().getPath().substring("/api/".length()), form(exchange));
			} catch (org.json.JSONException e) {
				reply(exchange, 500, e.toString().getBytes("UTF-8"));
			}
		});
		server.createContext("/payment/settle.html", exchange -> reply(exchange, 200,
				"<html><body><p>Settlement</p></body></html>".getBytes("UTF-8")));
		server.createContext("/terms.html", exchange -> reply(exchange, 200,
				"<html><body><p>Terms of purchase</p></body></html>".getBytes("UTF-8")));
		server.createContext("/api/application.getInfo", exchange -> {
			Map<String, String> form = form(exchange);
			String[] game = game(form.get("applicationId"));
			reply(exchange, 200, (game == null ? "{\"stat\":\"ng\"}"
					: "{\"stat\":\"ok\",\"application\":{\"versionCode\":\"" + game[0]
							+ "\",\"availableDevice\":1,\"size\":" + gamePackage(form, game).length / 1024 + "}}")
					.getBytes("UTF-8"));
		});
		server.createContext("/api/application.updateCheck", exchange -> {
			Map<String, String> form = form(exchange);
			String[] game = game(form.get("applicationId"));
			boolean updated = game != null && !game[0].equals(form.get("versionCode"));
			reply(exchange, 200, (game == null ? "{\"stat\":\"ng\"}"
					: "{\"stat\":\"ok\",\"application\":{\"updated\":\"" + updated + "\"}" + appUpdate() + "}")
							.getBytes("UTF-8"));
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
		server.setExecutor(pool);
		server.start();
	}

	/** The platform's web API: each answer is {"result": "ok", ...} or {"result": "ng", "errorCode"}. */
	private synchronized void api(HttpExchange exchange, String call, Map<String, String> form)
			throws IOException, org.json.JSONException {
		org.json.JSONObject answer = new org.json.JSONObject().put("result", "ok");
		if (call.equals("user.login")) {
			String password = users.get(form.get("userId"));
			if (password == null || !password.equals(form.get("password"))) {
				reply(exchange, 401, "unknown user".getBytes("UTF-8"));
				return;
			}
			String token = "token-" + form.get("userId");
			tokens.add(token);
			answer.put("valid", true).put("token", token).put("secret", "secret-" + form.get("userId"));
		} else if (!call.equals("coin.chargeCharacter") && !tokens.contains(form.get("accessToken"))) {
			reply(exchange, 401, "bad token".getBytes("UTF-8"));
			return;
		} else if (call.equals("item.getList")) {
			org.json.JSONArray list = new org.json.JSONArray();
			for (String item : items.values()) {
				list.put(new org.json.JSONObject(item));
			}
			answer.put("items", list);
		} else if (call.equals("item.getInfo")) {
			String item = items.get(form.get("itemCode"));
			answer = item == null ? error("P70") : answer.put("item", new org.json.JSONObject(item));
		} else if (call.equals("user.getCoinBalance")) {
			answer.put("coinBalance", String.valueOf(balance(form.get("accessToken"))));
		} else if (call.equals("purchase.getOptions")) {
			org.json.JSONArray list = new org.json.JSONArray();
			for (org.json.JSONObject option : options.values()) {
				list.put(new org.json.JSONObject().put("optionId", option.get("optionId")).put("name", option.get("name")));
			}
			answer.put("options", list);
		} else if (call.equals("coin.getList")) {
			org.json.JSONObject option = options.get(form.get("optionId"));
			answer = option == null ? error("P71") : answer.put("option", option);
		} else if (call.equals("purchase.itemStart")) {
			String item = items.get(form.get("itemCode"));
			answer = item == null ? error("P70") : answer.put("coinStatus", pay(form.get("accessToken"), item, 0) ? 0 : 1);
		} else if (call.equals("purchase.getPaymentId")) {
			String paymentId = "pay-" + nextPaymentId++;
			payments.put(paymentId, form.get("itemCode"));
			answer.put("paymentId", paymentId);
		} else if (call.startsWith("coin.charge") || call.equals("purchase.complete") || call.equals("purchase.itemComplete")) {
			answer = charge(call, form);
			if ("html".equals(form.get("output"))) {
				boolean ok = answer.has("coinBalance");
				reply(exchange, ok ? 200 : 402, ("<html><body>order " + form.get("orderId") + (ok ? " complete" : " refused")
						+ "</body></html>").getBytes("UTF-8"));
				return;
			}
		} else {
			reply(exchange, 404, call.getBytes("UTF-8"));
			return;
		}
		reply(exchange, 200, answer.toString().getBytes("UTF-8"));
	}

	private int balance(String accessToken) {
		Integer coins = balances.get(accessToken);
		return coins == null ? 0 : coins;
	}

	/** Takes the item's price off the balance with extra coins added; false, and nothing taken, when short. */
	private boolean pay(String accessToken, String item, int extra) throws org.json.JSONException {
		int left = balance(accessToken) + extra - new org.json.JSONObject(item).getInt("price");
		if (left >= 0) {
			balances.put(accessToken, left);
		}
		return left >= 0;
	}

	/**
	 * Buys coins with money: refused while unpaid, for a payment id (purchase.complete's orderId)
	 * that was not handed out or is already completed, for a store order (coin.charge*) already
	 * charged, and for a pack that is not on sale; else the pack's coins are added (and, for
	 * coin.chargeAndPurchase, the item bought with them) and the new balance answered.
	 */
	private org.json.JSONObject charge(String call, Map<String, String> form) throws org.json.JSONException {
		String token = form.get("accessToken");
		String option = form.containsKey("settlementType") ? form.get("settlementType") : form.get("coinOption");
		boolean complete = call.equals("purchase.complete");
		String paymentId = form.get(complete ? "orderId" : "paymentId");
		String order = call.startsWith("coin.") ? option + "/" + form.get("orderId") : null;
		int coins = packCoins(option, complete ? payments.get(paymentId)
				: form.get(call.equals("purchase.itemComplete") ? "itemCode" : "coinId"));
		if (!paid) {
			return error("S1");
		} else if (paymentId != null && (!payments.containsKey(paymentId) || completed.contains(paymentId))
				|| orders.contains(order)) {
			return error("P72");
		} else if (coins < 0) {
			return error("P71");
		} else if (call.equals("coin.chargeAndPurchase")) {
			String item = items.get(form.get("itemCode"));
			if (item == null || !pay(token, item, coins)) {
				return error(item == null ? "P70" : "P73");
			}
		} else {
			balances.put(token, balance(token) + coins);
		}
		if (paymentId != null) {
			completed.add(paymentId);
		}
		if (order != null) {
			orders.add(order);
		}
		return new org.json.JSONObject().put("result", "ok").put("coinBalance", String.valueOf(balance(token)));
	}

	/** The coins of the pack coinId of the way to pay optionId (of any, when none is named); -1 when none. */
	private int packCoins(String optionId, String coinId) {
		for (org.json.JSONObject option : options.values()) {
			org.json.JSONArray coins = option.optJSONArray("coins");
			for (int i = 0; i < coins.length(); i++) {
				if ((optionId == null || optionId.length() == 0 || optionId.equals(option.optString("optionId")))
						&& String.valueOf(coins.optJSONObject(i).optInt("coinId")).equals(coinId)) {
					return coins.optJSONObject(i).optInt("amount");
				}
			}
		}
		return -1;
	}

	private static org.json.JSONObject error(String code) throws org.json.JSONException {
		return new org.json.JSONObject().put("result", "ng").put("errorCode", code);
	}

	/** An account that can log in. */
	public synchronized void putUser(String userId, String password) {
		users.put(userId, password);
	}

	/** An item for sale. */
	public synchronized void putItem(String itemCode, String name, int price, String category) {
		items.put(itemCode, "{\"itemCode\":\"" + itemCode + "\",\"name\":\"" + name + "\",\"price\":\"" + price
				+ "\",\"category\":\"" + category + "\",\"icon\":\"" + itemCode + "\"}");
	}

	/** A coin pack of the way to pay optionId. */
	public synchronized void putCoinPack(String optionId, String optionName, int coinId, int amount, int price) {
		try {
			org.json.JSONObject option = options.get(optionId);
			if (option == null) {
				options.put(optionId, option = new org.json.JSONObject().put("optionId", optionId).put("name", optionName)
						.put("coins", new org.json.JSONArray()));
			}
			option.getJSONArray("coins").put(new org.json.JSONObject().put("coinId", coinId).put("amount", amount)
					.put("price", price));
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The coins of the user that logged in with accessToken. */
	public synchronized void setCoinBalance(String accessToken, int coins) {
		balances.put(accessToken, coins);
	}

	/** Whether payments go through; unpaid unless a test's own call sets it. */
	public synchronized void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** Holds game data for appId at versionCode: the package is the folder appId/ with its config.xml. */
	public synchronized void putGame(String appId, String versionCode, String name) {
		putGame(appId, versionCode, name, 64);
	}

	/** The same, served as a package of about sizeKb KB. */
	public synchronized void putGame(String appId, String versionCode, String name, int sizeKb) {
		games.put(appId, new String[] { versionCode, name, String.valueOf(sizeKb) });
	}

	/** Announces a new version of the application, at url, in the update check. */
	public synchronized void putAppUpdate(String url) {
		appUpdateUrl = url;
	}

	private synchronized String appUpdate() {
		return appUpdateUrl == null ? "" : ",\"apk\":{\"updated\":\"true\",\"url\":\"" + appUpdateUrl + "\"}";
	}

	private synchronized String[] game(String appId) {
		return games.get(appId);
	}

	private static byte[] gamePackage(Map<String, String> form, String[] game) throws IOException {
		String appId = form.get("applicationId");
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
		zip.setLevel(java.util.zip.Deflater.NO_COMPRESSION);
		zip.putNextEntry(new java.util.zip.ZipEntry(appId + "/config.xml"));
		zip.write(("<config><application build=\"" + game[0] + "\" name=\"" + game[1] + "\" versionName=\"1."
				+ game[0] + "\"/></config>").getBytes("UTF-8"));
		zip.putNextEntry(new java.util.zip.ZipEntry(appId + "/main.dat"));
		zip.write(new byte[Integer.parseInt(game[2]) * 1024]);
		zip.close();
		return bytes.toByteArray();
	}

	/** The request's form fields (posted, or in the query); the body can be read once. */
	static Map<String, String> form(HttpExchange exchange) throws IOException {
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
		return form;
	}

	/** How many exchanges are being handled now. */
	public int exchangesInProgress() {
		return ((java.util.concurrent.ThreadPoolExecutor) pool).getActiveCount();
	}

	/** Stops the server and frees its port. */
	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running.pool.shutdownNow();
			running = null;
		}
	}

	/** Serves body at /files/name. */
	public synchronized String putFile(String name, byte[] body) {
		files.put("/files/" + name, body);
		notModified.remove("/files/" + name);
		return url("files/" + name);
	}

	/** Serves body at /jacket/name, where the launcher opens the jacket page (jacket/index.html). */
	public synchronized String putJacketPage(String name, byte[] body) {
		files.put("/jacket/" + name, body);
		return url("jacket/" + name);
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
