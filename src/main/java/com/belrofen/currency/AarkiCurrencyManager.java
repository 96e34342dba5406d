/*
 * Moves the user's remote Aarki balance into the local currency. The constructor posts
 * registration, with the full device ID and the security key, to the main thread. query checks the
 * remote balance with the API key. When the balance is positive, it subtracts the whole amount
 * remotely, and only when that call reports OK does it credit the same amount through
 * addToBalance, tagged with WallAgents.AARKI. A failed check or failed withdrawal is only logged
 * and credits nothing locally.
 */
package com.belrofen.currency;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aarki.AarkiContact;
import com.aarki.AarkiUserBalance;
import com.belrofen.unityplugin.multiwall.WallAgents;
import com.belrofen.util.Trace;

public class AarkiCurrencyManager extends NetworkBalanceManagerBase 
{
	private String _apiKey         = null;
	private String _securityKey    = null;
	
	public AarkiCurrencyManager(final Context cxt, String apiKey, String securityKey, final String fullUDID) 
	{
		super();
		_apiKey       = apiKey;
		_securityKey  = securityKey;
		
		//register with Aarki on the main thread
		Handler _mainThreadHandler = new Handler(Looper.getMainLooper());
		// The constructor returns before this runs; registration happens when the main looper
		// reaches the posted task.
		_mainThreadHandler.post(new Runnable() 
		{
		    public void run() 
		    {
		    	AarkiContact.setUserId(fullUDID);
		    	AarkiContact.registerApp(cxt, _securityKey, null);
		    }
		});
	}
	
	
	@Override
	public void query() 
	{
		super.query();
		
		Trace.i("Aarki Currency","Start query");
		AarkiUserBalance.check(_apiKey, new AarkiUserBalance.Listener() 
		{
		    @Override
		    public void onFinished(AarkiUserBalance.Status status, Integer amount) 
		    {
		        if(status == AarkiUserBalance.Status.OK) 
		        {
		        	Trace.i("Aarki Currency","balance checked status: ok");
		        	Trace.i("Aarki Currency","balance checked balance: "+ amount);
		        	// A zero or negative remote balance skips the withdrawal. Example: a balance
		        	// of 40 leads to add(-40), and on OK the local balance is credited 40.
		        	if(amount > 0)
		        	{
		        		//withdraw the whole remote balance by adding its negative
		        		final int _withdrawlAmountNegative = (amount * -1);
		        		// Kept as final so the inner listener can credit the positive figure; the
		        		// newBalance passed to that callback is not used.
		        		final int _withdrawlAmountPositive = amount;
			        	Trace.i("Aarki Currency","requesting withdrawl of "+_withdrawlAmountPositive);
			        	AarkiUserBalance.add(_apiKey, _withdrawlAmountNegative, new AarkiUserBalance.Listener() 
			        	{
			        	    @Override
			        	    public void onFinished(AarkiUserBalance.Status status, Integer newBalance) 
			        	    {
			        	    	if(status == AarkiUserBalance.Status.OK)
			        	    	{
			        	    		Trace.i("Aarki Currency","withdrawl success");
			        	    		addToBalance(WallAgents.AARKI,_withdrawlAmountPositive);
			        	    	}
			        	    	else
			        	    	{
			        	    		Trace.e("Aarki Currency","withdrawl error");
			        	    	}
			        	    }
			        	});

		        	}
		        }
		        else
		        {
		        	Trace.e("Aarki Currency","balance checked status: error");
		        }
		    }
		});
	}


}
