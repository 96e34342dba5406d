package com.belrofen.flap.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.belrofen.flap.service.launch.FLAPUserInfo;
import com.belrofen.flap.util.FLAPLog;
import com.belrofen.flap.util.FLAPUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;

public abstract class FLAPService extends IntentService
{
	private static final String EXTRA_CLIENT = "extra_client"; 
	
	public FLAPService()
	{
		super("FLAPService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		// Attempts are numbered from 0; the catch retries while attempt is below 3, so at most
		// four tries are made.
		onHandleIntentAttempt(intent, 0);
	}
	
	private void onHandleIntentAttempt(Intent intent, int attempt)
	{
		Uri androidUri = intent.getData();
		// A lookup of 0 means no client was attached when the intent was built.
		long clientLookup = intent.getLongExtra(EXTRA_CLIENT, 0);		
		
		boolean success = false;
		int responseCode = -1;
		Exception failure = null;
		
		HttpURLConnection conn = null;
		FLAPClient client = null;
		
		if(0 != clientLookup)
		{
            client = FLAPClient.doLookup(clientLookup);

            if(client==null) 
            {
            	FLAPLog.warn(this.getClass(), "Make sure NEW client is provided to FLAPService every time intent is called.");
            }
		}
		
		FLAPLog.verbose(this.getClass(), "Handling intent for "+androidUri);
		
		try
		{
			// Every attempt, retries included, waits one second before connecting.
			Thread.sleep(1000);	
			
			conn = prepConnection(client, new URI(androidUri.toString()));
			// processResult runs before the status check, so subclasses see the connection
			// whatever the response code is.
			processResult(conn, conn.getResponseCode());
			responseCode = conn.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK)
			{
				success = true;
			}
		
		}
		catch(Exception e)
		{
			// retry a limited number of times before reporting failure
			if(attempt<3)
			{
				if(conn != null) conn.disconnect();
				try
				{
					e.printStackTrace();
					Thread.sleep(500);
				} catch (InterruptedException ex) 
				{
					
				}
				// The retry is recursive and returns at once, so only the innermost attempt
				// reports success or failure and cleans up the client.
				onHandleIntentAttempt(intent, attempt + 1);
				return;
			}
			failure = e;
		} 

		// After the last failed attempt the client hears its exception; otherwise the response
		// code shows up in the error message.
		try
		{		
			if(success) 
			{
				didFinishLoadingWithResult(client, conn);
			}
			else
			{
				errorOut(client, failure != null ? failure : new Exception("HTTP Reponse Code: " + responseCode));
			}
		}
		catch(Exception e)
		{
			// At this point it's too late to retry this operation
		}
		if(conn != null) conn.disconnect();
		
		if(0 != clientLookup)
		{
			// Clean-up runs once per intent, after the callbacks, so the client must not be used
			// once this handler has finished.
			FLAPClient.clean(clientLookup);
		}
	}
		
	void errorOut(FLAPClient client, Exception error)
	{
		String errorMessage = "";
		if(error != null)
		{
			errorMessage = error.getLocalizedMessage();
		}
			
		// error must not be null here, since getClass is called on it even though the message is
		// null-checked.
		FLAPLog.err(this.getClass(), error.getClass().getSimpleName() + " : " + errorMessage);

		didFailWithError(client, error);
	}

	abstract protected void didFinishLoadingWithResult(FLAPClient client, HttpURLConnection conn);

	abstract protected void didFailWithError(FLAPClient client, Exception error);
	
	abstract protected String getPath();
	
	/**
	 * This method must be overidden to change the API revision.
	 */
	protected String getAPIRevision() {
		return "";
	}
	
	/* **********************************
	 * Util Functions
	 ************************************/
	
	protected Uri.Builder getStandardURIBuilder()
	{
		// Every request path and query is built onto this root; the flap.service.root system
		// property points it elsewhere, e.g. at a stand-in server.
		String root = System.getProperty("flap.service.root", "https://services.gamestudio.example/");
		Uri uri = Uri.parse(root);
		Uri.Builder builder = uri.buildUpon();
		builder.appendEncodedPath(getPath());
		
		String api=getAPIRevision();
		if(api.length()>0) 
		{
			builder.appendQueryParameter("api", api);
		}
		
		if(FLAPUserInfo.getInstance().isInTest()) 
		{
			// The A/B tag is sent only while the user is in a test.
			builder.appendQueryParameter("tag",FLAPUserInfo.getInstance().getCurrentABTag());
		}
		return builder;
	}
	
	public void executeWithRequest(Uri uri, FLAPClient client)
	{			
		FLAPLog.info(this.getClass(), "Preparing intent for " + uri.toString());
		
		// The lookup value, not the client object, goes into the intent, and the service resolves
		// it again with FLAPClient.doLookup.
		Intent i = new Intent(FLAPUtil.getRootActivity(), this.getClass());
		i.setPackage(FLAPUtil.getPackageName());
        i.setData(uri);		
		
        long clientLookup = 0;
		
		if(client!=null)
		{
			clientLookup = client.getLookupValue();
		}
		else
		{
			FLAPLog.warn(this.getClass(), "executeWithRequest has null client");
		}
		
		i.putExtra(EXTRA_CLIENT, clientLookup);
		
		FLAPUtil.getRootActivity().startService(i);
	}
	
	/**
	 * Strings shorter than six characters are returned whole.
	 */
	protected String first6(String inString)
	{
		if (inString.length()>=6)
			return inString.substring(0,6);
		
		return inString;
	}
	
	protected String last6(String inString)
	{
		if (inString.length()>=6)
			return inString.substring(inString.length()-6);
		
		return inString;
	}
	
	/**
	 * By default, the FLAPService expects a very simple result.
	 * This is a stub that can be implemented in child classes for more complex processing
	 * of the HTTP Response
	 */
	protected void processResult(HttpURLConnection conn, int httpResponseCode) throws Exception
	{
	}

	/**
	 * By default, the FLAPService uses a very simple HttpURLConnection.  
	 * This is a stub that can be implemented in child classes for more complex needs
	 */
	protected HttpURLConnection prepConnection(FLAPClient client,
			URI javaURI) throws MalformedURLException, IOException
	{
		HttpURLConnection conn = (HttpURLConnection) javaURI.toURL().openConnection();
		conn.connect();
		return conn;
	}
}
