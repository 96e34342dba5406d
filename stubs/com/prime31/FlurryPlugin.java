/*
 * Stand-in for prime31's com.prime31.FlurryPlugin (their Unity plug-in for Flurry analytics). It
 * hands each event to the Flurry stand-in, com.flurry.android.FlurryAgent, which records it.
 */
package com.prime31;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class FlurryPlugin {

	private static final FlurryPlugin instance = new FlurryPlugin();

	public static FlurryPlugin instance() {
		return instance;
	}

	public void logEvent(String eventName) {
		FlurryAgent.logEvent(eventName, null, false);
	}

	public void logEventWithParams(String eventName, HashMap<String, String> parameters) {
		FlurryAgent.logEvent(eventName, parameters, false);
	}

	public void logTimedEvent(String eventName) {
		FlurryAgent.logEvent(eventName, null, true);
	}

	public void logTimedEventWithParams(String eventName, HashMap<String, String> parameters) {
		FlurryAgent.logEvent(eventName, parameters, true);
	}
}
