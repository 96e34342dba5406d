/*
 * Stand-in for SessionM's com.sessionm.api.SessionM (the SessionM rewards session). No SessionM
 * service is reached: the host activity starts and stops the session, and its user is the local
 * one, opted in unless told otherwise.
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
