/*
 * Reads launch-report XML: when the result root's success attribute is the string true, its type
 * and tag attributes are stored and exposed as a user type and an A/B tag; otherwise the defaults
 * of NONE and an empty tag remain.
 */
package com.belrofen.flap.service.launch;

import android.sax.RootElement;
import android.sax.StartElementListener;

import com.belrofen.flap.util.FLAPLog;
import com.belrofen.xml.XMLProcessor;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

public class FLAPLaunchProcessor extends XMLProcessor
{
	
	public static final String NORMAL_USER_TYPE = FLAPUserType.NONE.toString();
	public static final String NO_TAG = "";
	
	String userType = NORMAL_USER_TYPE;
	String tag=NO_TAG;
	
	
	@Override
	protected ContentHandler createContentHandler()
	{
		RootElement rootElement = new RootElement("result");
		rootElement.setStartElementListener(new StartResultElement());
		return rootElement.getContentHandler();
	}

	public String getTag() {
		return tag;
	}
	
	public FLAPUserType getUserType() {
		// Upper-casing lets a lower-case type such as pay map to PAY; a name matching no constant
		// makes valueOf throw.
		return FLAPUserType.valueOf(userType.toUpperCase());
	}
	
	
	class StartResultElement implements StartElementListener
	{
		public void start(Attributes attributes)
		{
			String success=attributes.getValue("", "success");
			FLAPLog.verbose(this.getClass(), "Server reports success:"+success);
			if (Boolean.TRUE.toString().equals(success)) {
				userType = attributes.getValue("", "type");
				tag = attributes.getValue("", "tag");
			} 
		}
	}
}
