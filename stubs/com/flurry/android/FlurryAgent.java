/*
 * Stand-in for Flurry's com.flurry.android.FlurryAgent (Flurry's analytics agent and the way in to
 * AppCircle). Nothing is sent to Flurry: starting a session runs through the first commit's d
 * (one-time setup while w is false, then the session start), and every logged event is kept in
 * loggedEvents and printed as one line.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	private static final FlurryAgent agent = new FlurryAgent();
	private static AppCircle appCircle;

	/** Every event logged so far, each as {name, parameters (or null), timed (Boolean)}. */
	public static final List<Object[]> loggedEvents = new ArrayList<Object[]>();

	/** True once the agent's one-time setup has run. */
	boolean w;
	final List<Context> openContexts = new ArrayList<Context>();

	public static void onStartSession(Context context, String apiKey) {
		new d(agent, context, agent.openContexts.isEmpty()).run();
	}

	public static void onEndSession(Context context) {
		agent.openContexts.remove(context);
	}

	/** One-time setup of the agent. */
	static void access$2100(FlurryAgent agent, Context context) {
		agent.w = true;
	}

	/** Opens the session for context. */
	static void access$2400(FlurryAgent agent, Context context, boolean newSession) {
		agent.openContexts.add(context);
	}

	public static void enableAppCircle() {
		if (appCircle == null) {
			appCircle = new AppCircle();
		}
	}

	/** null until enableAppCircle has been called. */
	public static AppCircle getAppCircle() {
		return appCircle;
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		logEvent(eventName, parameters, false);
	}

	public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
		synchronized (loggedEvents) {
			loggedEvents.add(new Object[] { eventName, parameters, timed });
		}
		System.out.println("FlurryAgent.logEvent " + eventName + " " + parameters + (timed ? " timed" : ""));
	}
}
