/*
 * Reports the result of a featured-app request to a Unity game object. The object and method named
 * at construction receive "true" on a response or "false" on failure, and neither the returned
 * object nor the error text is passed on.
 */
package com.belrofen.unityplugin;

import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.unity3d.player.UnityPlayer;

public class TapjoyFeaturedAppObserver implements TapjoyFeaturedAppNotifier{
	private String _gameObject = null;
	private String _gameObjectMethod = null;
	
	public TapjoyFeaturedAppObserver(String gameObject, String gameObjectMethod)
	{
		_gameObject=gameObject;
		_gameObjectMethod=gameObjectMethod;
	}
		
	@Override
	public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredAppObject) {
		UnityPlayer.UnitySendMessage(_gameObject, _gameObjectMethod, "true");
	}
	
	@Override
	public void getFeaturedAppResponseFailed(String error) {
		UnityPlayer.UnitySendMessage(_gameObject, _gameObjectMethod, "false");
	}
}
