package com.belrofen.proxyprime31;

import com.prime31.FlurryPlugin;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards a JSON batch of events to FlurryPlugin; a malformed entry stops the batch, so events
 * after it are not sent.
 */
public class FlurryEventProxy {

	/**
	 * Parses JSON array of potential flurry events and forwards them to FlurryPlugin
	 * 
	 * @param jsonList	A JSON array of potential events arranged as follows:
	 * [
	 * {"isTimed": (boolean), "eventName": (string), "parameters":(json object)}
	 * ,
	 * ...,
	 * ]
	 */
	static public void batchFlurryEvents(String jsonList)
	{
		try {
			JSONArray events = new JSONArray(jsonList);
			for(int i = 0; i < events.length(); i ++)
			{
				JSONObject event = events.getJSONObject(i);
				boolean isTimed = event.getBoolean("isTimed");
				String eventName = event.getString("eventName");
				
				HashMap<String, String> params = new HashMap<String, String>();
				// Timed and untimed events each have a with-parameters and a plain call; an event
				// without "parameters" takes the plain one.
				if(event.has("parameters"))
				{
					
					JSONObject par = event.getJSONObject("parameters");
					Iterator keys = par.keys();
					while(keys.hasNext())
					{
						String key = (String)keys.next();
						// Every parameter value is read with getString, so the map holds only
						// string values.
						params.put(key, par.getString(key));
					}
					if(isTimed)
						FlurryPlugin.instance().logTimedEventWithParams(eventName, params);
					else
						FlurryPlugin.instance().logEventWithParams(eventName, params);
				}
				else
				{
					if(isTimed)
						FlurryPlugin.instance().logTimedEvent(eventName);
					else
						FlurryPlugin.instance().logEvent(eventName);
				}
			}
		} catch (JSONException e) {
			// Parse errors are only printed; the caller gets no failure signal.
			e.printStackTrace();
		}
	}
	
}
