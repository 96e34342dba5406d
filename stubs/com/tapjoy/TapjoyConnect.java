/*
 * Stand-in for Tapjoy's com.tapjoy.TapjoyConnect (the connection to Tapjoy's offer wall, virtual
 * currency and featured-app service). No Tapjoy server is reached: the user's point account lives
 * here, starts at 0 and grows only through awardTapPoints (a test or the example earning points);
 * the offer wall is the plain TapjoyOffersActivity, and the featured app is the one last set with
 * setFeaturedApp. Notifiers are answered on the calling thread.
 */
package com.tapjoy;

import android.content.Context;
import android.content.Intent;

public class TapjoyConnect {

	public static final String CURRENCY_NAME = "Points";

	private static TapjoyConnect instance;
	private static int tapPoints;
	private static TapjoyFeaturedAppObject featuredApp;

	private final Context context;
	private String userId;

	private TapjoyConnect(Context context) {
		this.context = context;
	}

	/**
	 * appId and secretKey are ignored here, while Tapjoy's own connect uses them to reach its
	 * servers.
	 */
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect(context);
	}

	/** The connection made by requestTapjoyConnect, or null before it. */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	/** Points the user earned on an offer. */
	public static void awardTapPoints(int amount) {
		tapPoints += amount;
	}

	/** The app that getFeaturedApp offers next; null for none. */
	public static void setFeaturedApp(TapjoyFeaturedAppObject app) {
		featuredApp = app;
	}

	public void setUserID(String userId) {
		this.userId = userId;
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY_NAME, tapPoints);
	}

	/** Takes amount from the account and reports what is left; more than the account fails. */
	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > tapPoints) {
			notifier.getSpendPointsResponseFailed("Balance too low: " + tapPoints);
			return;
		}
		tapPoints -= amount;
		notifier.getSpendPointsResponse(CURRENCY_NAME, tapPoints);
	}

	public Intent getOffersIntent() {
		return new Intent(context, TapjoyOffersActivity.class).putExtra(TapjoyOffersActivity.EXTRA_USER_ID, userId);
	}

	public void getFeaturedApp(TapjoyFeaturedAppNotifier notifier) {
		if (featuredApp == null) {
			notifier.getFeaturedAppResponseFailed("No featured app");
		} else {
			notifier.getFeaturedAppResponse(featuredApp);
		}
	}
}
