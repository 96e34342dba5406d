/* Stand-in for Amazon GameCircle's response callback: told the result of one request. */
package com.amazon.ags.api;

public interface AGResponseCallback<T> {
	void onComplete(T result);
}
