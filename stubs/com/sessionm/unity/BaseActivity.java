/*
 * Stand-in for SessionM's Unity host activity com.sessionm.unity.BaseActivity: a UnityPlayerActivity
 * that starts the SessionM session when the activity starts and stops it when the activity stops,
 * telling onSessionStateChanged each time.
 */
package com.sessionm.unity;

import com.sessionm.api.SessionM;
import com.unity3d.player.UnityPlayerActivity;

public class BaseActivity extends UnityPlayerActivity {

	@Override
	protected void onStart() {
		super.onStart();
		changeState(SessionM.State.STARTED);
	}

	@Override
	protected void onStop() {
		super.onStop();
		changeState(SessionM.State.STOPPED);
	}

	private void changeState(SessionM.State state) {
		onSessionStateChanged(SessionM.getInstance(), state);
	}

	/** Called on every change of the session's state; overrides call super first. */
	public void onSessionStateChanged(SessionM session, SessionM.State state) {
	}
}
