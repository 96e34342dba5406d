/*
 * Stand-in for Tapjoy's com.tapjoy.TapjoySpendPointsNotifier: told the points left after
 * TapjoyConnect.spendTapPoints, or why the spend failed.
 */
package com.tapjoy;

public interface TapjoySpendPointsNotifier {

	void getSpendPointsResponse(String currencyName, int pointTotal);

	void getSpendPointsResponseFailed(String error);
}
