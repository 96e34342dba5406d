package com.belrofen.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.belrofen.flap.FLAPAnalytics;
import com.belrofen.flap.util.FLAPLog;
import com.google.android.gcm.GCMRegistrar;

//
//	YourActivity.java (see that we do the following)
//
//	1. import com.belrofen.gcm.GCMIntentService;
//	2. import com.belrofen.gcm.GCMUtil;
//	3. call GCMUtil.Register (...) when starting your app
//  4. call GCMUtil.configureLocalMessages (...) anywhere
//	5. when you want to push a notification call:
//		com.belrofen.gcm.GCMIntentService.notify( this, GCMIntentService.MessageID.LOCAL, "TITLE", "MSG");
//

public class GCMUtil
{
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String MESSAGE_PERMISSION = "com.google.android.c2dm.permission.RECEIVE";
	
	static final String PREF_NAME = "gcmSharedPref";
	static final String PREF_CLASS_KEY = "gcmClassKey";
	static final String PREF_ENABLE_LOCAL = "gcmEnableLocal";
	static final String PREF_ENABLE_LOCAL_SOUND = "gcmEnableLocalSound";
	
	public static Class<?> INTENT_CLASS = null;
	public static int ICON = 0;
	
	/**
	 * Does nothing but log when the receive permission is missing.
	 */
	public static void Register(Activity act, int iconResourceID)
	{
		if (act.checkCallingOrSelfPermission(MESSAGE_PERMISSION) != PackageManager.PERMISSION_GRANTED) 
		{
		  FLAPLog.info(GCMUtil.class, "Missing permission: "+MESSAGE_PERMISSION);
		}
		else
		{
			// Remembered so notifications reopen this activity.
			INTENT_CLASS = act.getClass();
			ICON = iconResourceID;
		
	        try
	        {
	            GCMRegistrar.checkDevice(act.getApplicationContext());
	            GCMRegistrar.checkManifest(act.getApplicationContext());
	        }
	        catch(Exception e)
	        {
	        	// Device or manifest check failures are only logged; registration is still
	        	// attempted.
	        	FLAPLog.err(GCMUtil.class, e.getMessage());
	        }
	        
	        final String regId = GCMRegistrar.getRegistrationId(act.getApplicationContext());
	        // An empty id means not registered yet; the token then arrives later in onRegistered.
	        if (regId.equals("")) 
	        {
	        	// Not registered yet, register now.
	        	GCMRegistrar.register(act.getApplicationContext(), GCMUtil.SENDER_ID);
	        	FLAPLog.info(GCMUtil.class, "Sent Register:");
	        } 
	        else 
	        {
	            FLAPLog.info(GCMUtil.class, "Already registered: " + regId);
	            storeId(regId);
	        }

	        //Store Activity Class name for later
	        SharedPreferences settings = act.getApplicationContext().getSharedPreferences(GCMUtil.PREF_NAME, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        // Persisted so notifications still find the activity after the static is lost.
	        editor.putString(GCMUtil.PREF_CLASS_KEY, act.getClass().getName());
	        editor.commit();
		}
	}
	
	public static void storeId(String id)
	{
		try
		{
			// Null or empty ids clear the stored token.
			if(id!=null && id.length() > 0)
			{
				//send to analytics 
				FLAPLog.info(GCMUtil.class, "Store Token: " + id);
				FLAPAnalytics.getInstance().setGCMToken(id);
			}
			else
			{
				//send to analytics 
				FLAPLog.info(GCMUtil.class, "Store Token: NULL or Empty");
				FLAPAnalytics.getInstance().setGCMToken(null);
			}
		}
		catch(Exception e)
		{
			//ignore
		}
	}
	
	/**
	 * 
	 * @param act activity
	 * @param enabeld local messages enabled, by default its true in GCMUtil.
	 * @param sound local sound enabled, by default its true in GCMUtil.
	 * 
	 * Saves off preference if you call this its forcing the save.
	 */
	public static void configureLocalMessages(Activity act, boolean enabeld, boolean sound)
	{
        //Store local message settings and Activity Class name for later
        SharedPreferences settings = act.getApplicationContext().getSharedPreferences(GCMUtil.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(GCMUtil.PREF_ENABLE_LOCAL, enabeld);
        editor.putBoolean(GCMUtil.PREF_ENABLE_LOCAL_SOUND, sound);
        editor.putString(GCMUtil.PREF_CLASS_KEY, act.getClass().getName());
        editor.commit();
	}
	
	public static boolean getGCMLocalEnabled(Context cxt)
	{
        SharedPreferences settings = cxt.getSharedPreferences(GCMUtil.PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to true until configureLocalMessages saves a value.
        boolean enabeld = settings.getBoolean(GCMUtil.PREF_ENABLE_LOCAL, true);
        return enabeld;
	}

	public static boolean getGCMLocalSoundEnabled(Context cxt)
	{
        SharedPreferences settings = cxt.getSharedPreferences(GCMUtil.PREF_NAME, Context.MODE_PRIVATE);
        boolean enabeld = settings.getBoolean(GCMUtil.PREF_ENABLE_LOCAL_SOUND, true);
        return enabeld;
	}
}
