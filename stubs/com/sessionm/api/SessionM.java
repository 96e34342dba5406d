/*
 * Stand-in for SessionM's com.sessionm.api.SessionM (the SessionM rewards session). No SessionM
 * service is reached: it names the session's states and hands out the local user, opted in unless
 * told otherwise.
 */
package com.sessionm.api;

public class SessionM {

	public enum State {
		STOPPED,
		STARTED
	}

	private static final SessionM instance = new SessionM();

	private final User user = new User();

	public static SessionM getInstance() {
		return instance;
	}

	public User getUser() {
		return user;
	}
}
