/* Stand-in for Amazon GameCircle's initialisation callback. */
package com.amazon.ags.api;

public interface AmazonGamesCallback {
	void onServiceReady();

	void onServiceNotReady(AmazonGamesStatus reason);
}
