/*
 * Stand-in for Aarki's com.aarki.AarkiContact (the app's registration with Aarki's offer
 * service). No Aarki server is reached: registering does nothing, and the user id is kept for the
 * offer wall screen to show.
 */
package com.aarki;

import android.content.Context;

public class AarkiContact {

	static String userId;

	public static void setUserId(String id) {
		userId = id;
	}

	public static void registerApp(Context context, String key, String options) {
	}
}
