/*
 * Stand-in for Tapjoy's com.tapjoy.TapjoyFeaturedAppObject: the app that Tapjoy features, here
 * only its name.
 */
package com.tapjoy;

public class TapjoyFeaturedAppObject {

	public final String name;

	public TapjoyFeaturedAppObject(String name) {
		this.name = name;
	}
}
