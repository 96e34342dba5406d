/*
 * Handles GCM registration callbacks and pushed messages, and turns each message into a status-bar
 * notification through the static notify, which GCMLocalManager also calls for local alarms.
 * Registration state is recorded with GCMRegistrar, and new ids are passed to GCMUtil.storeId.
 * notify takes its icon and the activity to open from the GCMUtil statics set by Register. When
 * those statics still hold their defaults, as they do in a fresh process, it falls back to a
 * drawable named notification_icon and to the class name saved in shared preferences.
 */
package com.belrofen.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.belrofen.flap.util.FLAPLog;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService
{
	/**
	 * Each value's number is also the notification id, so a new server message replaces the
	 * previous server notification, while local and server notifications never replace each other.
	 */
	public enum MessageID
	{
		SERVER(0),
		LOCAL(1);
		
		private int _value = 0;
		
		private MessageID(int value)
		{
			_value = value;
		}
	}

    public GCMIntentService() {
        super(GCMUtil.SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId)
    {
		FLAPLog.info(getClass(), "onRegistered: " + registrationId);
        GCMRegistrar.setRegisteredOnServer(context, true);
        // storeId forwards a non-empty id to analytics and sends null for an empty one.
        GCMUtil.storeId(registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    	FLAPLog.info(getClass(), "onUnregistered: " + registrationId);
        GCMRegistrar.setRegisteredOnServer(context, false);
    }

    @Override
    protected void onMessage(Context context, Intent intent) 
    {
    	FLAPLog.info(getClass(), "onMessage: " + intent.getExtras());

    	String title = intent.getStringExtra("title");
    	String msg = intent.getStringExtra("msg");
    	
    	if(context != null)
    	{
			if(title == null)
				title = "";
			
			if(msg == null)
				msg = "";
			
    		notify( context, MessageID.SERVER, title, msg);
    	}
    }

    @Override
    public void onError(Context context, String errorId)
    {
    	FLAPLog.info(getClass(), "onError: " + errorId);
    }
    
	public static void notify(Context context, MessageID msgId, String title, String message)
	{
        int icon = GCMUtil.ICON;
        // ICON stays 0 until Register runs in this process. The lookup by name also returns 0 when
        // no drawable of that name exists.
        if(icon == 0)
        {
	        Resources resource = context.getResources();
	        icon = resource.getIdentifier("notification_icon", "drawable", context.getPackageName());
        }

        Class<?> cls = null;
        
        //ok try to get the class
        if (null == GCMUtil.INTENT_CLASS) 
		{
			SharedPreferences settings = context.getSharedPreferences(GCMUtil.PREF_NAME, Context.MODE_PRIVATE);
			String className = settings.getString(GCMUtil.PREF_CLASS_KEY, null);
			if (null != className) 
			{
				try 
				{
					cls = Class.forName(className);
				} 
				catch (ClassNotFoundException e) 
				{
					cls = null;
					e.printStackTrace();
				}
			}
		}
        else
        {
        	cls = GCMUtil.INTENT_CLASS;
        }
        ////////////////////////////////////
        
		//its still null make it think sky is falling
		if(cls == null)
		{
			FLAPLog.err(GCMIntentService.class, "cls == null");
		}
		else
		{
            Intent notifyIntent = new Intent(context, cls);
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity forward and
            // drops the activities above it, instead of stacking a new copy.
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
            Notification notification = new Notification(icon, message, System.currentTimeMillis());
            notification.setLatestEventInfo(context, title, message, pendingIntent);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults = (Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            if(msgId == MessageID.LOCAL)
			{
				// Only local notifications can add sound, and only when the preference allows it
				// (default true); server messages get vibration and lights only.
				boolean playSound = GCMUtil.getGCMLocalSoundEnabled(context);
				if(playSound)
				{
					notification.defaults |= (Notification.DEFAULT_SOUND);
				}
			}
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(msgId._value,  notification);
		}
	}
}
