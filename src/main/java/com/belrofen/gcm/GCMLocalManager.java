package com.belrofen.gcm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.belrofen.flap.util.FLAPLog;

import java.util.Calendar;

/**
 * Fires scheduled local notifications and schedules or cancels the single alarm.
 */
public class GCMLocalManager extends BroadcastReceiver
{
	
	private final String EXTRA_TITLE = "extraTitle";
	private final String EXTRA_MESSAGE = "extraMessage";
		
	@Override
	public void onReceive(Context cxt, Intent intent)
	{
		PowerManager pm = (PowerManager)cxt.getSystemService(Context.POWER_SERVICE);
		// Keeps the CPU on while the notification is built; released at the end.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GCMLocalManager");
		wl.acquire();
		
		// get title and message from extras and show the notification.
		Bundle extras = intent.getExtras();
		// Throws if the intent has no extras.
		String title = extras.getString(EXTRA_TITLE);
		String msg = extras.getString(EXTRA_MESSAGE);

		FLAPLog.info(getClass(), "getTitle: " + title + ", getMsg: " + msg);
		
		//local push notifications are disabled only continue if we can
		if(GCMUtil.getGCMLocalEnabled(cxt))
		{
			GCMIntentService.notify(cxt, GCMIntentService.MessageID.LOCAL, title, msg);
		}
		else
		{
			FLAPLog.info(getClass(), "GCMLocal Disabled");
		}

		//release!
		wl.release();
	}

	/**
	 * Sets and Enables alarm with an empty repeat period
	 * @param title
	 * @param msg
	 * @param alarmTime
	 */
	public void SetAlarm(Activity app, String title, String msg, Calendar alarmTime)
	{
		SetAlarm(app, title, msg, alarmTime, -1);
	}

	/**
	 * sets and enables alarm
	 * @param title String to display as notification
	 * @param msg String to display as notification
	 * @param alarmTime when to set alarm off
	 * @param repeatIn_mSec if <= 0 it won't repeat otherwise repeat every X millis.
	 */
	public void SetAlarm(Activity app, String title, String msg, Calendar alarmTime, long repeatIn_mSec)
	{
		//cancel any existing alarm first
		CancelAlarm(app);
		
		Context cxt = app.getApplicationContext();
		AlarmManager am = (AlarmManager)cxt.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(cxt, GCMLocalManager.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_MESSAGE, msg);
		intent.setAction("com.belrofen.gcm.GCMLocalManager");
		// Same component, action and request code as CancelAlarm, so cancel matches this alarm.
		PendingIntent pi = PendingIntent.getBroadcast(cxt, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long when = alarmTime.getTimeInMillis();
		// Zero or negative interval means one-shot.
		if(repeatIn_mSec <= 0)
		{
			FLAPLog.info(getClass(), "set alarm: ");
			am.set(AlarmManager.RTC_WAKEUP, when, pi);
		}
		else
		{
			FLAPLog.info(getClass(), "set repeating alarm");
			am.setRepeating(AlarmManager.RTC_WAKEUP, when, repeatIn_mSec, pi);
		}
	}

	public void CancelAlarm(Activity app) 
	{
		FLAPLog.info(getClass(), "cancelled alarm");
		
		Context cxt = app.getApplicationContext();
		// If the alarm has been set, cancel it.
		Intent intent = new Intent(cxt, GCMLocalManager.class);
		// must match the action used in SetAlarm for the PendingIntent to match
		intent.setAction("com.belrofen.gcm.GCMLocalManager");
		PendingIntent sender = PendingIntent.getBroadcast(cxt, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

}
