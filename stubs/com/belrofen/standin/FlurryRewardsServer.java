/*
 * Stand-in for Flurry's rewards web service (the Installs query that FlurryBalanceManager makes to
 * api.flurry.com). A small HTTP server on 127.0.0.1: a GET with UDID=<device> is answered with the
 * installs recorded for that device, as JSON: {} for none, {"incentivizedInstall": {...}} for one,
 * {"incentivizedInstall": [...]} for several. Each install has installTimestamp and
 * referralTimestamp (UNIX seconds), udid, and its cookies under "cookie": one {"@name", "@value"}
 * object for one cookie, an array for several, no "cookie" key for none. Installs are recorded by
 * the stand-in AppCircle.acceptOffer (at the current time) or by a test with recordInstall.
 * start() serves on a free port and sets the system property flurry.rewards.url, which
 * FlurryBalanceManager reads in place of Flurry's address; stop() ends it, clears the property and
 * forgets the recorded installs.
 */
package com.belrofen.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlurryRewardsServer {

	public static final String URL_PROPERTY = "flurry.rewards.url";

	private static final Map<String, JSONArray> installs = new HashMap<String, JSONArray>();
	private static HttpServer server;

	/** Records an install for the device udid at time (UNIX seconds) with the cookies name -> value. */
	public static void recordInstall(String udid, long time, Map<String, String> cookies) {
		try {
			JSONArray cookieList = new JSONArray();
			for (Map.Entry<String, String> cookie : cookies.entrySet()) {
				cookieList.put(new JSONObject().put("@name", cookie.getKey()).put("@value", cookie.getValue()));
			}
			JSONObject install = new JSONObject().put("installTimestamp", time).put("referralTimestamp", time)
					.put("udid", udid).put("cookie", cookieList.length() == 0 ? null : cookieList.length() == 1 ? cookieList.get(0) : cookieList);
			String device = String.valueOf(udid); // a device without ANDROID_ID asks for UDID=null
			synchronized (installs) {
				if (!installs.containsKey(device)) {
					installs.put(device, new JSONArray());
				}
				installs.get(device).put(install);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the server on a free port of 127.0.0.1 and returns its URL (also set as flurry.rewards.url). */
	public static synchronized String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/rewards/Installs", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rewards/Installs";
		System.setProperty(URL_PROPERTY, url);
		return url;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		System.clearProperty(URL_PROPERTY);
		synchronized (installs) {
			installs.clear();
		}
	}

	private static String answer(String query) throws IOException {
		String udid = null;
		for (String param : (query == null ? "" : query).split("&")) {
			if (param.startsWith("UDID=")) {
				udid = URLDecoder.decode(param.substring(5), "UTF-8");
			}
		}
		try {
			JSONObject answer = new JSONObject();
			synchronized (installs) {
				JSONArray found = installs.get(udid);
				if (found != null) {
					answer.put("incentivizedInstall", found.length() == 1 ? found.get(0) : found);
				}
				return answer.toString();
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
