/*
 * Keeps the user's currency balance as a float in private SharedPreferences and reports each
 * change to a Unity listener. The constructor builds a manager for each network whose enable flag
 * is set and registers itself with each one as its ICurrency. startCheckingForBalanceUpdate posts
 * one query to every manager that was built. Credits come back through addToCurrency, while Unity
 * reads the balance with requestCurrentBalance and spends it with consumeCurrency. Every stored
 * change goes through setBalance, which commits the value and then sends the new balance as a
 * string via UnitySendMessage.
 */
package com.belrofen.currency;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.belrofen.unityplugin.multiwall.Util;
import com.belrofen.unityplugin.multiwall.WallAgents;
import com.belrofen.util.Trace;
import com.unity3d.player.UnityPlayer;

public class CurrencyManager implements ICurrency
{

	/**
	 * Changing either name makes getBalance start from 0 on existing installs, because the old
	 * entry is no longer read.
	 */
	private static final String PREFERENCES_FILE_NAME = "currencyState";
	private static final String BALANCE_KEY           = "currencyBalance";
	
	private Context _context                              = null;
	private SharedPreferences _preferences                = null;
	
	private FlurryBalanceManager _flurryManager           = null;
	private AarkiCurrencyManager _aarkiManager            = null;
    private TapjoyCurrencyManager _tapjoyManager          = null;
    private SponsorPayCurrencyManager _sponsorpayManager  = null;
    
	private String _deviceId                              = null;
	private String _fullId                                = null;
	private String _listenerComponent                     = null;
	private String _listenerMethod                        = null;
	
	public CurrencyManager(Context cxt, String listenerComponent, String listenerMethod, 
			               boolean enableFlurry, boolean enableTapjoy, boolean enableAarki, boolean enableSponsorPay, 
			               String sponsorPaySecretToken, String flurryKey, String aarkiApp, String aarkiSecret, 
			               String tapjoyApp, String tapjoySecret)
	{
		_context            = cxt;
		// Flurry is given this Android ID, while Aarki, Tapjoy and SponsorPay are given the ID
		// from getUDIDNew.
		_deviceId           = Util.getAndroidID(_context);
		_fullId             = Util.getUDIDNew(_context);
		_preferences        = _context.getSharedPreferences(PREFERENCES_FILE_NAME,Context.MODE_PRIVATE);	
		_listenerComponent  = listenerComponent;
		_listenerMethod     = listenerMethod;
		
		//only create the manager for the network if we are searching for them
		if (enableFlurry == true)
		{
			_flurryManager = new FlurryBalanceManager(_preferences,_deviceId,flurryKey);
			// setManager must follow construction, because NetworkBalanceManagerBase.addToBalance
			// calls through currencyManager, which is null until it is set.
			_flurryManager.setManager(this);
		}
		else
		{
			_flurryManager = null;
		}
		
		//aarki
		if(enableAarki == true)
		{
			_aarkiManager = new AarkiCurrencyManager(_context,aarkiApp,aarkiSecret, _fullId);
			_aarkiManager.setManager(this);
		}
		else
		{
			_aarkiManager = null;
		}
		
		//tapjoy
		if (enableTapjoy == true)
		{
			_tapjoyManager = new TapjoyCurrencyManager(_context,tapjoyApp,tapjoySecret,_fullId);
			_tapjoyManager.setManager(this);
		}
		else
		{
			_tapjoyManager = null;
		}
		
		//sponsor pay 
		if(enableSponsorPay==true)
		{
			_sponsorpayManager = new SponsorPayCurrencyManager(_context,_fullId,Util.getSponsorPayKey(cxt),sponsorPaySecretToken);
			_sponsorpayManager.setManager(this);
		}
		else
		{
			_sponsorpayManager = null;
		}
	}
	

	public void  startCheckingForBalanceUpdate()
	{
		Trace.i("Currency","Starting coin check");
		
		// Whatever thread the caller is on, the queries run on the main looper in the order
		// SponsorPay, Tapjoy, Aarki, Flurry.
		Handler _threadHandler = new Handler(Looper.getMainLooper());
		
		_threadHandler.post(new Runnable() 
		{
		    public void run() 
		    {
		    	if(_sponsorpayManager != null)
				{
		    		_sponsorpayManager.query();
				}
				
				if(_tapjoyManager != null)
				{
					_tapjoyManager.query();
				}
				
				if(_aarkiManager != null)
				{
					_aarkiManager.query();
				}
				
				if(_flurryManager != null)
				{
					_flurryManager.query();
				}
		    }
		});
	}


	public float requestCurrentBalance()
	{
		float balance = getBalance();
		
		Trace.i("Currency", "unity trequesting balance: "+balance);
		
		return balance;
	}
	
	
	// Consumes currency and notifies the application
	public boolean consumeCurrency(float amount)
	{
		float updatedBalance;
		float existingBalance = getBalance();
		boolean success = true;
		
		Trace.i("Currency", "Consuming Coins");
		Trace.i("Currency", "Consuming: "+amount+", Have: "+existingBalance);
		
		// Only a positive amount no larger than the balance is accepted, and NaN fails every
		// comparison. Example: with a balance of 10, consuming 4 leaves 6 and notifies Unity,
		// while consuming 12 changes nothing and returns false.
		if (amount != 0f && amount > 0 && amount <= existingBalance)
		{
			updatedBalance = existingBalance - amount;
			setBalance(updatedBalance);
			
			Trace.i("Currency",String.format("%f currency consumed. new balance is %f",amount,updatedBalance));
		}
		else
		{
			Trace.e("Currency", "failed to consume coins");
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Sends the current stored balance to Unity without changing it.
	 */
	public void testCallback()
	{
		balanceChanged();
	}
	
	@Override
	public void addToCurrency(WallAgents agent, float amount) 
	{
		Trace.i("Currency", agent.getName()+" adding to balance: "+amount);
		// The agent is only logged; every network credits this one shared balance.
		addToBalance(amount);
	}
    
	////balance stuff
	private float addToBalance(float amount)
	{
		float newBalance;
		
		// Get the current balance
		newBalance = getBalance();
		
		// A zero amount skips both the write and the notification. A negative amount is applied as
		// a subtraction without any check against the current balance. Example: a balance of 5
		// plus 3 stores 8.
		if (amount != 0f)
		{
			// Add to balance
			newBalance += amount;
			
			// Save the new balance locally on local device
			setBalance(newBalance);
			
			Trace.i("Currency",String.format("%f Jerk Coins added to balance. Current balance is %f", amount, newBalance));
		}
		
		return newBalance;
	}

	private float getBalance()
	{
		return _preferences.getFloat(BALANCE_KEY, 0f);
	}

	private void setBalance(float balance)
	{	
		SharedPreferences.Editor prefsEditor = _preferences.edit();
		prefsEditor.putFloat(BALANCE_KEY, balance);
		// commit writes synchronously, so balanceChanged reads the new value back.
		prefsEditor.commit();
		
		// Forward the balance to the connected Application
		balanceChanged();
	}
	
	private void balanceChanged()
	{
		Trace.i("Currency", "Blance Changed");
		// Without a listener method, nothing is sent. An exception from UnitySendMessage is logged
		// and swallowed.
		if (_listenerMethod != null)
		{
			Trace.i("Currency", "Calling unity");
			try
			{
				float currentBalance = getBalance();
				String amount = String.valueOf(currentBalance);
				UnityPlayer.UnitySendMessage(_listenerComponent, _listenerMethod, amount); 
			}
			catch (Exception e)
			{
				Trace.e("Currency", "attempt to call unity failed" + e.getMessage());
			}
		}
	}
}
