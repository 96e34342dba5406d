/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (the engine's view and its message bridge to
 * C# scripts). Unity itself is not rebuilt: this view is empty, and UnitySendMessage records each
 * message and prints it as one line, where Unity would hand it to the named GameObject's method.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

	/** The activity that shows the player, as Unity sets it. */
	public static Activity currentActivity;

	/** Every message sent so far, each as {gameObject, method, message}. */
	public static final List<String[]> sentMessages = new ArrayList<String[]>();

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		synchronized (sentMessages) {
			sentMessages.add(new String[] { gameObject, method, message });
		}
		System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}
}
