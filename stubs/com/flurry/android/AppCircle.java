/*
 * Stand-in for Flurry's com.flurry.android.AppCircle (Flurry's app-recommendation offers). No
 * Flurry server is reached: it starts with no offers and holds those that a test or the example
 * adds with addOffer (the callback then hears onAdsUpdated with type 202). acceptOffer stands for
 * the user installing the offered app: it records the install, with the user cookies set at that
 * moment and its time, for this device (ANDROID_ID) on the stand-in rewards server,
 * com.belrofen.standin.FlurryRewardsServer.
 */
package com.flurry.android;

import android.content.Context;
import android.provider.Settings;

import com.belrofen.standin.FlurryRewardsServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppCircle {

	private final List<Offer> offers = new ArrayList<Offer>();
	private final Map<String, String> userCookies = new LinkedHashMap<String, String>();
	private AppCircleCallback callback;
	private long lastOfferId;

	AppCircle() {
	}

	/** Adds an offer shown at the placement hook; price 0 is a free app. */
	public synchronized Offer addOffer(String hook, String name, String description, int price, byte[] imageData) {
		Offer offer = new Offer(++lastOfferId, hook, name, description, price, imageData);
		offers.add(offer);
		if (callback != null) {
			callback.onAdsUpdated(new CallbackEvent(202));
		}
		return offer;
	}

	public void setAppCircleCallback(AppCircleCallback callback) {
		this.callback = callback;
	}

	public synchronized boolean hasAds() {
		return !offers.isEmpty();
	}

	/** A new list of the offers at the placement hook. */
	public synchronized List<Offer> getAllOffers(String hook) {
		List<Offer> found = new ArrayList<Offer>();
		for (Offer offer : offers) {
			if (offer.hook.equals(hook)) {
				found.add(offer);
			}
		}
		return found;
	}

	public synchronized void addUserCookie(String name, String value) {
		userCookies.put(name, value);
	}

	public synchronized void clearUserCookies() {
		userCookies.clear();
	}

	public synchronized void acceptOffer(Context context, long offerId) {
		String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		FlurryRewardsServer.recordInstall(udid, System.currentTimeMillis() / 1000, userCookies);
	}
}
