/*
 * Stand-in for Tapjoy's com.tapjoy.TapjoyFeaturedAppNotifier: told the featured app found by
 * TapjoyConnect.getFeaturedApp, or why there is none.
 */
package com.tapjoy;

public interface TapjoyFeaturedAppNotifier {

	void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredAppObject);

	void getFeaturedAppResponseFailed(String error);
}
