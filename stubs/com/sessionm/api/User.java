/*
 * Stand-in for SessionM's com.sessionm.api.User (the session's user): only whether the user opted out.
 */
package com.sessionm.api;

public class User {

	private boolean optedOut;

	public boolean isOptedOut() {
		return optedOut;
	}

	public void setOptedOut(boolean optedOut) {
		this.optedOut = optedOut;
	}
}
