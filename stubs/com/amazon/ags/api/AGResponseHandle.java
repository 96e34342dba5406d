/*
 * Stand-in for Amazon GameCircle's handle on a pending request. The in-memory stand-in has the
 * answer at once, so the callback is told as soon as it is set.
 */
package com.amazon.ags.api;

public class AGResponseHandle<T> {
	private final T result;

	public AGResponseHandle(T result) {
		this.result = result;
	}

	public void setCallback(AGResponseCallback<T> callback) {
		callback.onComplete(result);
	}
}
