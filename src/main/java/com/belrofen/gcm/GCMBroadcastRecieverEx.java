/*
 * Tells the GCM broadcast receiver, by its full class name, which intent service should handle
 * delivered intents.
 */
package com.belrofen.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMBroadcastRecieverEx extends GCMBroadcastReceiver
{
	@Override
	protected String getGCMIntentServiceClassName(Context context)
	{
		return "com.belrofen.gcm.GCMIntentService";
	}
}
