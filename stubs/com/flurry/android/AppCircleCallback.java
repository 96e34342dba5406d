/*
 * Stand-in for Flurry's com.flurry.android.AppCircleCallback (the listener an app hands to
 * AppCircle).
 */
package com.flurry.android;

public interface AppCircleCallback {

	void onMarketAppLaunchError(CallbackEvent event);

	void onAdsUpdated(CallbackEvent event);
}
