package com.belrofen.flap.service.launch;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrofen.flap.util.FLAPUtil;

/**
 * The user's A/B tag and type as the launch server last reported them, kept in the root
 * activity's preferences so that they survive a restart.
 */
public class FLAPUserInfo
{
	private static final String PREFERENCES = "FLAPUserInfo";
	private static final String TAG_KEY = "tag";
	private static final String TYPE_KEY = "type";
	/**
	 * Made eagerly; reads go to the root activity's preferences, which must be set before first
	 * use.
	 */
	private static final FLAPUserInfo instance = new FLAPUserInfo();
	
	private FLAPABTagChangeDelegate delegate;
	
	public static FLAPUserInfo getInstance()
	{
		return instance;
	}
	
	public void setDelegate(FLAPABTagChangeDelegate delegate)
	{
		// One delegate only; a new one replaces the old, and null stops the notices.
		this.delegate = delegate;
	}
	
	public boolean isInTest()
	{
		String tag = getCurrentABTag();
		// An empty tag counts as not being in a test.
		return tag != null && tag.length() > 0;
	}
	
	/**
	 * @return null until a launch report has given a tag
	 */
	public String getCurrentABTag()
	{
		return preferences().getString(TAG_KEY, null);
	}
	
	public FLAPUserType getUserType()
	{
		// NONE when nothing is stored; a stored name that is no constant makes valueOf throw.
		return FLAPUserType.valueOf(preferences().getString(TYPE_KEY, FLAPUserType.NONE.name()));
	}
	
	/**
	 * Stores the result of a launch report and tells the delegate the tag.
	 */
	void update(FLAPUserType userType, String tag)
	{
		// Committed before the delegate is told, so it reads the new values. A null tag removes
		// the key, and getCurrentABTag gives null again.
		preferences().edit().putString(TYPE_KEY, userType.name()).putString(TAG_KEY, tag).commit();
		if(delegate != null)
		{
			delegate.abTestingTagChanged(tag);
		}
	}
	
	private SharedPreferences preferences()
	{
		return FLAPUtil.getRootActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
