package com.belrofen.flap.unity;

import android.util.Log;

import com.belrofen.flap.service.message.FLAPMessage;
import com.belrofen.flap.service.message.FLAPMessageDelegate;
import com.belrofen.flap.service.message.FLAPMessagingClient;
import com.belrofen.flap.service.message.FLAPMessagingService;
import com.belrofen.flap.util.FLAPLog;
import com.belrofen.flap.util.FLAPUtil;
import com.unity3d.player.UnityPlayer;

/**
 * Singleton bridge that keeps at most one fetched message and relays its lifecycle to Unity
 * through tellUnity callbacks.
 */
public class FLAPUnityMessages implements FlapUnityConstants {

	private boolean flagTestMessages = true;
	
	static FLAPUnityMessages instance = new FLAPUnityMessages();
	private FLAPUnityMessages() {
		
	}
	public static FLAPUnityMessages getInstance()
	{
		return instance;
	}
	
	public boolean isMessageAvailable()
	{
		return message != null;
	}
	
	FLAPMessagingService messagingService;
	FLAPMessage message;
	public void applyTestMessages(boolean flagTestMessages)
	{
		this.flagTestMessages = flagTestMessages;
	}
	
	/**
	 * A null placement on either side acts as a wildcard; only two non-null placements that differ
	 * give false.
	 */
	public boolean messageAvailableForPlacement(String placement)
	{
		boolean result = false;
		
		if(message != null)
		{
			if(placement == null)
			{
				result = true;
			}
			else if(message.getPlacement() == null)
			{
				result = true;
			}
			else if(placement.equals(message.getPlacement()))
			{
				result = true;
			}
		}
		
		return result;
	}
	
	public void fetchMessage()
	{
		// Only one fetch at a time: the service field stays set until a client callback clears it,
		// and nothing is fetched while a message is still held.
		if(this.message == null && messagingService == null)
		{
			this.messagingService = new FLAPMessagingService();
			this.messagingService.fetchMessage(this.flagTestMessages, new UnityMessagingClient());
		}
	}
	
	public void showMessageForPlacement(String placement)
	{
		if(this.message == null)
		{
			tellUnity(FLAPUNITY_MESSAGESHOWFAILURE, "NoMessage");
		}
		else if(placement != null
			&& this.message.getPlacement() != null
			&& !placement.equals(this.message.getPlacement()))
		{
			tellUnity(FLAPUNITY_MESSAGESHOWFAILURE, "NoMessageForPlacement");
		}
		else
		{
			// The delegate is attached before show so dismiss and action callbacks reach Unity.
			this.message.setMessageDelegate(new UnityMessageDelegate());
			this.message.show(FLAPUtil.getRootActivity());
			tellUnity(FLAPUNITY_MESSAGESHOWN, this.message.getPlacement());
		}
	}
	
	public String getMessageAppAction()
	{
		return this.message == null ? null : this.message.getAction();
	}
	
	private boolean handlesActionReporting;
	public void setHandlesActionReporting(boolean enabled)
	{
		handlesActionReporting = enabled;
	}
	
	public void reportMessageActionOutcome(boolean wasClick)
	{
		if(message != null)
		{
			if(!message.hasReportedAction())
			{
				if(wasClick)
				{
					message.reportClick();
				}
				else
				{
					message.reportView();
				}
			}
			else
			{
				FLAPLog.err(getClass(), "Message Already Reported");
			}
			
			// The message is dropped even when it was already reported, so a second call only logs
			// an error.
			message = null;
		}
		else
		{
			FLAPLog.err(getClass(), "Cannot report outcome, message is null");
		}
		
	}
	
	class UnityMessagingClient extends FLAPMessagingClient
	{
		@Override
		public void newMessage(FLAPMessage message)
		{
			// The message is stored before Unity is notified, so a Unity handler that calls back
			// into isMessageAvailable or showMessageForPlacement already sees it.
			FLAPUnityMessages.this.message = message;
			FLAPUnityMessages.this.messagingService = null;
			tellUnity(FLAPUNITY_MESSAGESERVICE, message.getPlacement());
		}
		
		@Override
		public void messageFetchFailedWithError(Exception e)
		{
			FLAPUnityMessages.this.messagingService = null;
			tellUnity(FLAPUNITY_MESSAGESERVICE, "failure");
		}
		
		@Override
		public void noNewMessages()
		{
			FLAPUnityMessages.this.messagingService = null;
			tellUnity(FLAPUNITY_MESSAGESERVICE, "none");
		}
	}
	
	class UnityMessageDelegate implements FLAPMessageDelegate
	{
		@Override
		public void handleAction(String action)
		{
			tellUnity(FLAPUNITY_MESSAGEACTION, action);
		}

		@Override
		public void messageConfirmed()
		{
			// The message is kept after dismissal unless an action was already reported, leaving
			// reportMessageActionOutcome able to report it later.
			if(message != null && message.hasReportedAction())
			{
				message = null;
			}
			
			tellUnity(FLAPUNITY_MESSAGEDISMISS, Boolean.TRUE.toString());
		}

		@Override
		public void messageCancelled()
		{
			if(message != null && message.hasReportedAction())
			{
				message = null;
			}
			
			tellUnity(FLAPUNITY_MESSAGEDISMISS, Boolean.FALSE.toString());
		}
		
		@Override
		public boolean handlesActionReporting()
		{
			return handlesActionReporting;
		}
		
	}
	
	/**
	 * Sends to the Unity GameObject FLAPUNITY_GAMEOBJECT; the name must match a method on that
	 * object.
	 */
	public static void tellUnity(String name, String value)
	{
		Log.d("FLAPUnityMessages", "Unity callback " + FLAPUNITY_GAMEOBJECT + "." + name + "("+value+")");
		UnityPlayer.UnitySendMessage(FLAPUNITY_GAMEOBJECT, name, value);
	}
}
