/*
 * Opens whichever app handles a mailto URI by starting an ACTION_SENDTO intent from the root
 * activity; any exception is only printed.
 */
package com.belrofen.flap.messaging;

import android.content.Intent;
import android.net.Uri;

import com.belrofen.flap.util.FLAPUtil;

public class FLAPSendEmail
{
	public static void sendMailto(String mailTo) 
	{
		try 
		{
		   Uri mailToUri = Uri.parse(mailTo);
		   Intent mailIntent = new Intent(Intent.ACTION_SENDTO, mailToUri);
		   FLAPUtil.getRootActivity().startActivity(mailIntent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
