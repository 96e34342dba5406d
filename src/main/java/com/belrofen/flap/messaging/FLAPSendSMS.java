/*
 * Sends a text message through the default SmsManager, splitting it into parts when it is longer
 * than one message; no sent or delivery callbacks are requested.
 */
package com.belrofen.flap.messaging;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class FLAPSendSMS 
{
	public static final int MAX_SMS_MESSAGE_LENGTH = 160;

	public static void sendSMSto(String phoneNumber, String message)
	{
		SmsManager manager = SmsManager.getDefault();

		// A 160-character message goes out as a single part, while 161 characters get divided.
		if(message.length() > MAX_SMS_MESSAGE_LENGTH)
		{
			ArrayList<String> messagelist = manager.divideMessage(message);
			manager.sendMultipartTextMessage(phoneNumber, null, messagelist, null, null);
		}
		else
		{
			PendingIntent pi = null;
			PendingIntent piDelivered = null;
			manager.sendTextMessage(phoneNumber, null, message, pi, piDelivered);
		}
	}
}
