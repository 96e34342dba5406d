package com.belrofen.Streaker;

/**
 * Swipe directions, sent to Unity by name.
 */
public enum Directions
{
	/**
	 * Unity receives getName(), in lower case, not the constant name.
	 */
	LEFT("left"),
	RIGHT("right"),
	UP("up"),
	DOWN("down");

	private final String _name;

	private Directions(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}
}
