package com.belrofen.unityplugin.multiwall;

/**
 * 
 * Enumeration listing currently implemented offer walls by agent
 *
 */
public enum WallAgents {
	/**
	 * Names are lower-case; isAgent compares case-sensitively, unlike OfferWall.
	 */
	SPONSOR_PAY("sponsorpay"),
	TAPJOY("tapjoy"),
	AARKI("aarki"),FLURRY("flurry");
	;
	
	private String _name;
	
	WallAgents(String name)
	{
		_name = name;
	}
	
	public String getName()
	{
		return _name;
	}
	
	public boolean isAgent(String name)
	{
		return name.equals(_name);
	}
}
