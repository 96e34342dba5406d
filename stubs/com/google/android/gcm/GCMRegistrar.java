/*
 * Stand-in for Google's GCM client library, com.google.android.gcm.GCMRegistrar: the members our code
 * calls. There is no Google server: register plays the GCM service's part and answers the app at once
 * with a new registration id in a com.google.android.c2dm.intent.REGISTRATION broadcast, which the app's
 * GCMBroadcastReceiver passes to its GCMBaseIntentService (onRegistered). The id is kept in the app's
 * shared preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Throws UnsupportedOperationException on a device too old for GCM (below API level 8). */
	public static void checkDevice(Context context) {
		// Unlike the GCM library, this stub does not also require the Google services framework
		// package on the device.
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
	}

	/**
	 * Throws IllegalStateException when the app's manifest lacks the <package>.permission.C2D_MESSAGE
	 * permission or a receiver for the REGISTRATION or RECEIVE action.
	 */
	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		String permission = packageName + ".permission.C2D_MESSAGE";
		try {
			pm.getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		for (String action : new String[] { ACTION_REGISTRATION, ACTION_RECEIVE }) {
			Intent intent = new Intent(action).setPackage(packageName);
			if (pm.queryBroadcastReceivers(intent, 0).isEmpty())
				throw new IllegalStateException("No receiver for action " + action);
		}
	}

	/** Asks for a registration id; it reaches the app as a REGISTRATION broadcast. */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	/** The stored registration id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		// The GCM library also gives "" once the app's version code changes; this stub keeps the
		// id.
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/** Stores the registration id and returns the previous one. */
	static String setRegistrationId(Context context, String regId) {
		String oldRegId = getRegistrationId(context);
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
		return oldRegId;
	}

	/** Nothing here reads whether the app's server knows the id, so the flag is not kept. */
	public static void setRegisteredOnServer(Context context, boolean flag) {
	}

	/** Releases what the library holds for the activity; this stand-in holds nothing between calls. */
	public static void onDestroy(Context context) {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
