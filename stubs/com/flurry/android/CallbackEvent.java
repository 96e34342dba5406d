/*
 * Stand-in for Flurry's com.flurry.android.CallbackEvent (what AppCircle tells its callback). It
 * carries the event type only; the stand-in AppCircle sends 202 when its offers change.
 */
package com.flurry.android;

public class CallbackEvent {

	private final int type;

	public CallbackEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
