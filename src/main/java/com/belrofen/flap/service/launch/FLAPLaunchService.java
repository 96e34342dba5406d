package com.belrofen.flap.service.launch;

import android.net.Uri;

import com.belrofen.flap.service.FLAPClient;
import com.belrofen.flap.service.FLAPService;
import com.belrofen.flap.util.FLAPUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FLAPLaunchService extends FLAPService
{
	/**
	 * Set by processResult, read by didFinishLoadingWithResult on the same instance.
	 */
	FLAPLaunchProcessor processor;
	
	/**
	 * Reports a launch with the given values; the answer sets the user's type and A/B tag.
	 * @param token the GCM token, sent when there is one
	 */
	public void reportLaunch(String token, Map<String, Object> params, FLAPLaunchClient launchClient)
	{
		Uri.Builder builder = getStandardURIBuilder();
		builder.appendQueryParameter("appid", FLAPUtil.getAppID());
		builder.appendQueryParameter("udid", FLAPUtil.getUDID());
		builder.appendQueryParameter("version", FLAPUtil.getAppVersion());
		builder.appendQueryParameter("platform", "Android_" + FLAPUtil.getAppPlatform());
		// Left out entirely rather than sent empty.
		if(token != null)
		{
			builder.appendQueryParameter("token", token);
		}
		for(Map.Entry<String, Object> param : params.entrySet())
		{
			// Added after the fixed fields; a null value is sent as "null", and a repeated name
			// adds a second parameter.
			builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
		}
		
		executeWithRequest(builder.build(), launchClient);
	}
	
	@Override
	protected String getPath()
	{
		return "stats/launch.php";
	}
	
	@Override
	protected void processResult(HttpURLConnection conn, int responseCode) throws SAXException, IOException
	{
		// Only a 200 answer is parsed.
		if(HttpURLConnection.HTTP_OK == responseCode)
		{
			processor = new FLAPLaunchProcessor();
			processor.process(new InputSource(conn.getInputStream()));
		}
	}
	
	@Override
	protected void didFailWithError(FLAPClient client, Exception error)
	{
		if(client != null)
		{
			((FLAPLaunchClient) client).launchReportFailed(error);
		}
	}
	
	@Override
	protected void didFinishLoadingWithResult(FLAPClient client, HttpURLConnection conn)
	{
		// The new type and tag are stored before the client hears of it, so the client reads
		// current values.
		FLAPUserInfo.getInstance().update(processor.getUserType(), processor.getTag());
		if(client != null)
		{
			((FLAPLaunchClient) client).launchReported();
		}
	}
}
