/*
 * Stand-in for SessionM's com.sessionm.api.SessionM (the SessionM rewards session). No SessionM
 * service is reached: the session is a state that the host activity starts and stops, and its user
 * is the local one, opted in unless told otherwise.
 */
package com.sessionm.api;

public class SessionM {

	public enum State {
		STOPPED,
		STARTED
	}

	private static final SessionM instance = new SessionM();

	private final User user = new User();

	private State state = State.STOPPED;

	public static SessionM getInstance() {
		return instance;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public User getUser() {
		return user;
	}
}
