package com.belrofen.unityplugin;

import static org.junit.Assert.assertArrayEquals;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapjoyFeaturedAppObserverTest {

	/** Unity hands the observer to Tapjoy's getFeaturedApp; the answer reaches its object. */
	@Test
	public void featuredAppAnswerReachesUnity() {
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		TapjoyConnect.requestTapjoyConnect(UnityPlayer.currentActivity, "tjApp", "tjSecret");
		// Earlier messages are cleared so that the two answers below sit at indexes 0 and 1.
		UnityPlayer.sentMessages.clear();

		// With no featured app set the observer sends "false". After one is set, the same request
		// sends "true".
		TapjoyConnect.setFeaturedApp(null);
		TapjoyConnect.getTapjoyConnectInstance().getFeaturedApp(new TapjoyFeaturedAppObserver("Tapjoy", "OnFeaturedApp"));
		TapjoyConnect.setFeaturedApp(new TapjoyFeaturedAppObject("Some Game"));
		TapjoyConnect.getTapjoyConnectInstance().getFeaturedApp(new TapjoyFeaturedAppObserver("Tapjoy", "OnFeaturedApp"));

		assertArrayEquals(new String[] { "Tapjoy", "OnFeaturedApp", "false" }, UnityPlayer.sentMessages.get(0));
		assertArrayEquals(new String[] { "Tapjoy", "OnFeaturedApp", "true" }, UnityPlayer.sentMessages.get(1));
	}
}
