/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayerActivity: an Activity that sets
 * UnityPlayer.currentActivity and shows the (empty) player view as its content, so the content
 * frame's first child is the player view, as in a Unity app.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		mUnityPlayer = new UnityPlayer(this);
		// The player gets no pause, resume or destroy calls here, unlike in Unity's activity.
		setContentView(mUnityPlayer);
	}
}
