/*
 * Credits rewards for Flurry incentivised installs. query starts an AsyncTask that GETs the
 * rewards endpoint, which the flurry.rewards.url system property can override, with the access
 * code, API key and device ID; the task returns the body if it is not blank, otherwise null. On
 * the UI thread, onPostExecute parses "incentivizedInstall" as either one object or an array into
 * IncentivisedInstall records. processInstalls then sums the reward cookies of installs newer than
 * the timestamp stored in preferences, credits the sum tagged WallAgents.FLURRY, and moves the
 * stored timestamp forward. On the first check, with no stored timestamp, rewards are only logged,
 * so installs that came before it are not credited.
 */
package com.belrofen.currency;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.belrofen.flurry.FlurryOfferWallActivity;
import com.belrofen.unityplugin.multiwall.WallAgents;
import com.belrofen.util.Trace;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlurryBalanceManager extends NetworkBalanceManagerBase
{

	/**
	 * Stored as a long of whole UNIX seconds; older versions stored a float under the same key.
	 */
	private static final String FLURRY_TIMESTAMP = "FlurryInstallTimestampReference";
	/**
	 * This is the same preferences object CurrencyManager keeps the balance in, so the timestamp
	 * is stored beside it.
	 */
	private SharedPreferences _preferences = null;
	private String _deviceId               = null;
	private String _apiKey                 = null;
	
	public FlurryBalanceManager(SharedPreferences prefs, String devId, String apiKey)
	{
		_preferences = prefs;
		_deviceId    = devId;
		_apiKey      = apiKey;
	}
	
	
	@Override
	public void query() 
	{
		super.query();
		new flurryAsyncTask().execute();
	}
	
	public long getLastFlurryInstallTimestampCheck()
	{
		// Reading through getAll instead of getLong means a Float stored under this key is
		// accepted, and any Number is converted with longValue(), which drops the fraction.
		// Absence or any other type gives 0.
		Object stored = _preferences.getAll().get(FLURRY_TIMESTAMP);
		return stored instanceof Number ? ((Number) stored).longValue() : 0;
	}
	
	
	/**
	 * processInstalls calls this only with a timestamp larger than the stored one.
	 */
	public void setLastFlurryInstallTimestampCheck(Long value)
	{
		SharedPreferences.Editor prefsEditor = _preferences.edit();
		prefsEditor.putLong(FLURRY_TIMESTAMP, value);
		prefsEditor.commit();
	}
	
	// private helper class for dealing with flurry
	private class flurryAsyncTask extends AsyncTask<Void,Void,String> 
	{      
	    public flurryAsyncTask()
	    {
	    	super();
	    }
	    	    
	    
		@Override
		protected String doInBackground(Void... params) 
		{
				
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// The query string is built by concatenation, so _apiKey and _deviceId go into the URL
			// exactly as stored.
			HttpGet get                  = new HttpGet(System.getProperty("flurry.rewards.url", "https://api.flurry.com/rewards/Installs") + "?apiAccessCode=" + FlurryOfferWallActivity.kApiAccessKey + "&apiKey=" + _apiKey + "&UDID=" + _deviceId + "&phoneIdPrefix=AND");
			get.addHeader("Accept","application/json");
			
			// make a GET request to the API page
			// At this stage, we have already added all parameters needed to make the request
			HttpResponse response = null;
			
		    try
		    {
		        // Any transport failure returns null, which onPostExecute logs as "result is
		        // null".
		        response = httpclient.execute(get);
		        if (response == null)
		        {
		            return null;
		        }
		    }
		    catch (ClientProtocolException e)
		    {
		        e.printStackTrace();
		        return null;
		    }
		    catch (IOException e)
		    {
		        e.printStackTrace();
		        return null;
		    }
		    
		    try
		    {
		    	HttpEntity httpEntity = response.getEntity();
			    String strResponse    = EntityUtils.toString(httpEntity);
			    Trace.i("Flurry Currency","Response: "+strResponse);
			     
			    // A blank or whitespace-only body becomes null, so it is handled like a failed
			    // request.
			    if (strResponse != null && strResponse.trim().length() > 0)
			    {
			    	return strResponse;
			    }
			    else
			    {
			    	return null;
			    }
		    }
		    catch (ParseException e)
		    {
		         e.printStackTrace();
		         return null;
		    }
		    catch (IOException e)
		    {
		         e.printStackTrace();
		         return null;
		    }
		}
		
	    /**
	     * AsyncTask runs this on the UI thread, so processInstalls and the balance write happen
	     * there rather than in the background.
	     */
	    protected void onPostExecute(String result)
	    {
	    	if (result != null)
	    	{
	    		try
	    		{
	    			Trace.i("Flurry Currency","result not null");
	    			JSONObject jsonObj  = new JSONObject(result);
	    			
	    			if (jsonObj.has("incentivizedInstall"))
		    		{
	    				JSONObject loneInstall  = null;
		    			JSONArray multiInstalls = null;
	    				
	    				// The key holds one object for a single install and an array for several.
	    				// Trying getJSONObject first and then falling back to getJSONArray covers
	    				// both shapes. If neither parses, both stay null and the method returns
	    				// without touching the balance or the timestamp.
	    				try
	    				{
	    					loneInstall = jsonObj.getJSONObject("incentivizedInstall");
	    					Trace.i("Flurry Currency","1 install found");
	    				}
	    				catch (JSONException e)
	    				{
	    					try
		    				{
		    					multiInstalls = jsonObj.getJSONArray("incentivizedInstall");
		    					Trace.i("Flurry Currency","multiple installs found");
		    				}
		    				catch (JSONException jsone)
		    				{
		    		    		Trace.e("Flurry Currency","json parse error");
		    		    		loneInstall  = null;
			    				multiInstalls = null;
		    				}
	    				}
	    				
	    				ArrayList<IncentivisedInstall> installs = new ArrayList<IncentivisedInstall>();
	    				if (loneInstall != null)
	    				{
	    					// only one install occured since last user check
	    					installs.add(new IncentivisedInstall(loneInstall));
	    				}
	    				else if (multiInstalls != null)
	    				{
	    					// more than one new install since last user check
	    					for (int i = 0; i < multiInstalls.length(); i++)
		    				{
		        				// A malformed element throws to the outer catch, which drops the
		        				// whole batch, so nothing from this response is credited or
		        				// timestamped.
		        				JSONObject tempObj = multiInstalls.getJSONObject(i);
		        				installs.add(new IncentivisedInstall(tempObj));
		    				}
	    				}
	    				else
	    				{
	    					// there was a json parse error
	    					return;
	    				}
		    			
	    				Trace.i("Flurry Currency","about to process installs");
		    			processInstalls(installs);
		    		}
		    		else
		    		{
		    			Trace.i("Flurry Currency","no installs found");
		    		}
	    		}
	    		catch (JSONException e)
		    	{
		    		Trace.e("Flurry Currency","error parsing installs");
		    	}
	    	}
	    	else
	    	{
	    		Trace.e("Flurry Currency","result is null");
	    	}
	    	
	    	return;
	    }
	    
	    // private helper class
	    private class IncentivisedInstall
	    {
	    	 // all timestamps are expressed in UNIX time
		    private long installTimestamp = 0;
		    private long referralTimestamp = 0;
		    
		    // FLURRY docs: The UDID parameter that was passed from your app when the user clicked on the publisher's ad.
		    private String UDID = null;
		    
		    // FLURRY docs: All request parameters as name-value pairs given by the key-value pairs
		    private  ArrayList<BasicNameValuePair> cookies = new ArrayList<BasicNameValuePair>();
		    
		    public IncentivisedInstall(JSONObject obj)
		    {
		    	Trace.i("Flurry Currency","Flurry Install: "+obj.toString());
		    	try
		    	{
		    		String installTimestampString = obj.getString("installTimestamp");
		    		// Parsing through double truncates a decimal string, so "1400000000.75"
		    		// becomes 1400000000. A missing key leaves the timestamp at 0.
		    		installTimestamp = (long) Double.parseDouble(installTimestampString);
		    	} catch (JSONException e){}
		    	
 				try
 				{
 					String referalTimestampString = obj.getString("referralTimestamp");
 					referralTimestamp = (long) Double.parseDouble(referalTimestampString);
 				} catch (JSONException e){}
 				
 				try
 				{
 					// A missing udid stays null; processInstalls only logs it.
 					UDID = obj.getString("udid");
 				} catch (JSONException e){}
 				
 				// Cookies likewise come as one object or an array; cookies stays empty when the key
 				// is absent.
 				if (obj.has("cookie"))
 				{
 					JSONObject loneCookie = null;
 					JSONArray multiCookie = null;
	    			 
	    			try
 					{
 						// This is the same single-object-or-array fallback as for installs. If
 						// neither shape parses, cookies stays empty.
 						loneCookie = obj.getJSONObject("cookie");
 					}
 					catch (JSONException e)
	    			{
 						try
 						{
 							multiCookie = obj.getJSONArray("cookie");
 						} 
 						catch (JSONException jsone){}
	    			}
	    			 
	    			if (loneCookie != null)
	    			{
	    				// Code that will parse one lone cookie array
	    				cookies = new ArrayList<BasicNameValuePair>();
	    				 
	    				try
 						{
 							// A cookie missing @name or @value is skipped.
 							cookies.add(new BasicNameValuePair(loneCookie.getString("@name"), loneCookie.getString("@value")));
 						} 
 						catch (JSONException e){}
	    				 
	    			}
	    			else if (multiCookie != null)
	    			{
	    				// Code that will parse multiple cookies as an array
	    				cookies = new ArrayList<BasicNameValuePair>();
	    				for (int i = 0; i < multiCookie.length(); i++)
	    				{
							 try
							 {
								 // A malformed entry is skipped on its own, and the other cookies
								 // are kept.
								 JSONObject cookie = multiCookie.getJSONObject(i);
								 cookies.add(new BasicNameValuePair(cookie.getString("@name"),cookie.getString("@value")));
							 }
							 catch (JSONException e)
							 {
								 e.printStackTrace();
							 }
	    				}
	    			}
 				} 				
		    }
		    
		    /**
		     * Returns the value of the last cookie named kRewardCookieName. Example: two reward
		     * cookies, "5" and then "abc", give 0, because amount is reset before each parse.
		     */
		    public int getCurrencyCookie()
		    {
		    	// a cookie value that is not a valid int counts as 0
		    	int amount = 0;
		    	for (BasicNameValuePair pair : cookies)
		    	{ 
		    		if(pair.getName().equals(FlurryOfferWallActivity.kRewardCookieName))
		    		{
		    			amount = 0;
		    			try
		    			{
		    				// A value that is not an integer throws NumberFormatException here,
		    				// which is caught, leaving 0.
		    				amount = new Integer(pair.getValue());
		    			}
		    			catch(Exception e){}
		    		}
		    	}		    	
		    	return amount;
		    }
	    }
	    
	    
	    private void processInstalls(ArrayList<IncentivisedInstall> installs)
	    {
	    	
	    	// A stored value of 0 means no check has yet stored a timestamp.
	    	long storedTimestamp = getLastFlurryInstallTimestampCheck();
	    	long newestTimestamp = storedTimestamp;
	    	float balanceToAdd    = 0.0f;
	    	
	    	for (IncentivisedInstall install : installs)
	    	{
	    		Trace.i("Flurry Currency","install: " + install.installTimestamp + ", referal: " + install.referralTimestamp + ", udid: " + install.UDID + ", cookies: " + install.cookies.toString());
	    		
	    		// only increment currency cookies if local storage contains a valid timestamp
	    		if (storedTimestamp > 0)
	    		{
	    			// The comparison is strict, so an install at exactly the stored time is not
	    			// paid again. Example: with 1000 stored, installs at 900 (reward 5) and 1200
	    			// (reward 10) add 10, and the newest timestamp becomes 1200.
	    			if (install.installTimestamp > storedTimestamp)
	    			{
	    				balanceToAdd += install.getCurrencyCookie();
	    			}
	    		}
	    		else
	    		{
	    			if (install.installTimestamp > storedTimestamp)
	    			{
	    				// this is the first check ever, so just log the balance
	    				Trace.e("Flurry Currency", "HACKING Ignore Balance of: " + install.getCurrencyCookie());
	    			}
	    		}
	    		
	    		// The newest timestamp is tracked on the first check as well, so that check
	    		// records the latest install and only installs after it are paid later.
	    		if (install.installTimestamp > newestTimestamp)
	    		{
	    			newestTimestamp = install.installTimestamp;
	    		}		
	    	}
	    	
	    	// Only a positive total is credited.
	    	if (balanceToAdd > 0)
	    	{
	    		Trace.i("Flurry Currency","Flurry Adding Balance: " + balanceToAdd);
	    		addToBalance(WallAgents.FLURRY,balanceToAdd);
	    	}
	    	
	    	if (storedTimestamp != newestTimestamp)
	    	{
	    		// The stored timestamp only ever moves forward.
	    		if (newestTimestamp > storedTimestamp)
	    		{
	    			if (! (newestTimestamp > 0))
	    			{
	    				// keep the stored timestamp positive so later checks count as valid
	    				newestTimestamp = 1;
	    			}
	    			Trace.i("Flurry Currency","Flurry new timestamp: "+newestTimestamp);
	    			setLastFlurryInstallTimestampCheck(newestTimestamp);
	    		}
	    	}
	    }
	}  
}
