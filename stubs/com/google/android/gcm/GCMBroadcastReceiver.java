/*
 * Stand-in for Google's GCM client library, com.google.android.gcm.GCMBroadcastReceiver: receives the
 * GCM broadcasts (REGISTRATION, RECEIVE) and hands each to the app's intent service, the class named by
 * getGCMIntentServiceClassName.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(intent);
		serviceIntent.setClassName(context, getGCMIntentServiceClassName(context));
		// Unlike the GCM library, this stub takes no wake lock before starting the service.
		context.startService(serviceIntent);
	}

	/** The intent service that handles GCM intents; by default <package>.GCMIntentService. */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
