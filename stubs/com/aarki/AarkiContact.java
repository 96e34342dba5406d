/*
 * Stand-in for Aarki's com.aarki.AarkiContact (the app's registration with Aarki's offer
 * service). No Aarki server is reached: it keeps the registered app's key and the user id, which
 * the offer wall screen shows.
 */
package com.aarki;

import android.content.Context;

public class AarkiContact {

	static String userId;
	static String securityKey;

	public static void setUserId(String id) {
		userId = id;
	}

	public static void registerApp(Context context, String key, String options) {
		securityKey = key;
	}
}
