/*
 * Stand-in for the FLAP backend (https://services.gamestudio.example/), which cannot be had here:
 * a small HTTP server on 127.0.0.1 that serves the paths the FLAP services ask for. Every answer
 * is worked out from what was sent to it before (launches, saved purchases, message reports);
 * the messages come from flap-messages.xml beside this file. It verifies no purchase, so it
 * refuses each one whose receipt a test has not put in paidReceipts. Point the services at it with
 * System.setProperty("flap.service.root", server.root).
 */
package com.belrofen.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlapBackendServer {

	/** The message data file; the system property flap.standin.messages names another. */
	static final String MESSAGES = System.getProperty("flap.standin.messages", "stubs/com/belrofen/standin/flap-messages.xml");
	static final Pattern MESSAGE = Pattern.compile("<message app=\"([^\"]*)\" test=\"([01])\">(.*?)</message>", Pattern.DOTALL);

	/** The root URL, ending in '/', to give as flap.service.root. */
	public final String root;
	/** Receipts a test marks as paid; every other purchase is refused. */
	public final Set<String> paidReceipts = Collections.synchronizedSet(new HashSet<String>());
	/** One line per request handled, e.g. "launch <udid> PAY A" or "virtual sword first=1 result=1". */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;
	private final String messageData;
	private final Map<String, String> tags = new HashMap<String, String>();
	private final Map<String, List<String>> purchases = new HashMap<String, List<String>>();
	private final Map<String, List<String>> reported = new HashMap<String, List<String>>();

	/**
	 * Starts a server on 127.0.0.1 at the given port, or a free one for 0.
	 */
	public static FlapBackendServer start(int port) throws IOException {
		return new FlapBackendServer(port);
	}

	private FlapBackendServer(int port) throws IOException {
		messageData = new String(Files.readAllBytes(new File(MESSAGES).toPath()), StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String body;
		int status = 200;
		if (path.equals("/stats/launch.php")) {
			String udid = q.get("udid");
			if (!tags.containsKey(udid)) tags.put(udid, tags.size() % 2 == 0 ? "A" : "B");
			String type = purchases.containsKey(udid) ? "PAY" : "NONE";
			body = "<result success=\"true\" type=\"" + type + "\" tag=\"" + tags.get(udid) + "\"/>";
			log.add("launch " + udid + " " + type + " " + tags.get(udid));
		} else if (path.equals("/stats/restorePurchase.php")) {
			String sum = sum(purchases.get(q.get("udid")));
			body = "<promotion-data><success>1</success><udid>" + q.get("udid") + "</udid><currency>" + sum + "</currency></promotion-data>";
			log.add("restore " + q.get("udid") + " " + sum);
		} else if (path.equals("/stats/trackVirtualPurchase.php")) {
			String k = djb("i" + first6(q.get("uid")) + last6(q.get("aid")) + last6(q.get("iid"))) + "" + djb("v" + q.get("currency"));
			int result = k.equals(q.get("k")) ? 1 : 0;
			body = "<result>" + result + "</result>";
			log.add("virtual " + q.get("iid") + " first=" + (q.containsKey("first") ? 1 : 0) + " result=" + result);
		} else if (path.equals("/stats/savePurchase.php")) {
			// Purchases are not verified here: only a receipt a test marked as paid is saved.
			int result = paidReceipts.contains(q.get("receipt")) ? 1 : 0;
			if (result == 1) {
				if (!purchases.containsKey(q.get("udid"))) purchases.put(q.get("udid"), new ArrayList<String>());
				purchases.get(q.get("udid")).add(q.get("currency"));
			}
			body = "<result>" + result + "</result>";
			log.add("purchase " + q.get("pid") + " " + q.get("currency") + " result=" + result);
		} else if (path.equals("/app_messages/message.php")) {
			body = message(q);
			if (body == null) status = 404;
		} else if (path.equals("/app_messages/report.php")) {
			if (!reported.containsKey(q.get("d"))) reported.put(q.get("d"), new ArrayList<String>());
			reported.get(q.get("d")).add(q.get("id"));
			body = "<result>1</result>";
			log.add("report " + q.get("kind") + " " + q.get("id"));
		} else {
			status = 404;
			body = "";
		}
		if (status != 200) log.add(status + " " + path);
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * The first message for the app and test flag that the device has not reported yet, with its
	 * report addresses and expiry filled in; null for an app the data file does not know.
	 */
	private String message(Map<String, String> q) {
		boolean appKnown = false;
		List<String> done = reported.containsKey(q.get("d")) ? reported.get(q.get("d")) : new ArrayList<String>();
		Matcher m = MESSAGE.matcher(messageData);
		while (m.find()) {
			if (!m.group(1).equals(q.get("a"))) continue;
			appKnown = true;
			String id = m.group(3).replaceAll("(?s).*<id>(\\d+)</id>.*", "$1");
			if (!m.group(2).equals(q.get("t")) || done.contains(id)) continue;
			String report = root + "app_messages/report.php?id=" + id + "&amp;d=" + q.get("d") + "&amp;kind=";
			long expires = System.currentTimeMillis() / 1000L;
			Matcher e = Pattern.compile("<expire_in>(\\d+)</expire_in>").matcher(m.group(3));
			String fields = e.find() ? e.replaceFirst("<expire_time>" + (expires + Long.parseLong(e.group(1))) + "</expire_time>") : m.group(3);
			log.add("message " + q.get("a") + " t=" + q.get("t") + " " + id);
			return "<message>" + fields + "<click>" + report + "click</click><view>" + report + "view</view></message>";
		}
		log.add("message " + q.get("a") + " t=" + q.get("t") + " none");
		return appKnown ? "<message/>" : null;
	}

	/** Sums comma-separated currency values position by position. */
	private static String sum(List<String> currencies) {
		List<Long> total = new ArrayList<Long>();
		for (String currency : currencies == null ? new ArrayList<String>() : currencies) {
			String[] parts = currency.split(",");
			for (int i = 0; i < parts.length; i++) {
				if (total.size() <= i) total.add(0L);
				total.set(i, total.get(i) + Long.parseLong(parts[i].trim()));
			}
		}
		StringBuilder builder = new StringBuilder();
		for (Long value : total) builder.append(builder.length() > 0 ? "," : "").append(value);
		return builder.toString();
	}

	private static long djb(String s) {
		long hash = 5381;
		for (char c : s.toCharArray()) hash = hash * 33 + c;
		return hash;
	}

	private static String first6(String s) {
		return s.length() >= 6 ? s.substring(0, 6) : s;
	}

	private static String last6(String s) {
		return s.length() >= 6 ? s.substring(s.length() - 6) : s;
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (rawQuery == null) return q;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) q.put(URLDecoder.decode(pair, "UTF-8"), "");
			else q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return q;
	}
}
