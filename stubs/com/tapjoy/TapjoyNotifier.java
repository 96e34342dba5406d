/*
 * Stand-in for Tapjoy's com.tapjoy.TapjoyNotifier: told the user's point total by
 * TapjoyConnect.getTapPoints.
 */
package com.tapjoy;

public interface TapjoyNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
