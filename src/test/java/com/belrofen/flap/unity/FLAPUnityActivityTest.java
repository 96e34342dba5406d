package com.belrofen.flap.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belrofen.FLIPUnity.R;
import com.belrofen.flap.FLAPAnalytics;
import com.belrofen.flap.util.FLAPUtil;
import com.belrofen.gcm.GCMUtil;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FLAPUnityActivityTest {

	/** Makes the activity about to start the root one and gives FLAPAnalytics a fresh singleton on it. */
	static FLAPAnalytics analyticsFor(Activity activity) throws Exception {
		FLAPUtil.setRootActivity(activity);
		Constructor<FLAPAnalytics> ctor = FLAPAnalytics.class.getDeclaredConstructor();
		ctor.setAccessible(true);
		// Reflection reaches these statics from outside their package.
		for (Object[] f : new Object[][] { { "instance", ctor.newInstance() }, { "countedLaunch", false }, { "countedExit", true } }) {
			Field field = FLAPAnalytics.class.getDeclaredField((String) f[0]);
			field.setAccessible(true);
			field.set(null, f[1]);
		}
		UnityPlayer.sentMessages.clear();
		return FLAPAnalytics.getInstance();
	}

	/** What reached Unity, as "object.method(message)". */
	public static List<String> sent() {
		List<String> out = new ArrayList<String>();
		for (String[] m : UnityPlayer.sentMessages)
			out.add(m[0] + "." + m[1] + "(" + m[2] + ")");
		return out;
	}

	static View player(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void lifecycleRegistersCountsAndSendsBackKey() throws Exception {
		ActivityController<FLAPUnityActivity> c = Robolectric.buildActivity(FLAPUnityActivity.class);
		FLAPAnalytics a = analyticsFor(c.get());
		Application app = RuntimeEnvironment.getApplication();
		// Granted before create, which is expected to broadcast the GCM registration.
		shadowOf(app).grantPermissions(GCMUtil.MESSAGE_PERMISSION);
		// Cleared and reset so that the asserts below show create sets each of these.
		System.clearProperty("org.xml.sax.driver");
		GCMUtil.ICON = 0;
		GCMUtil.INTENT_CLASS = null;

		c.create();
		assertSame(c.get(), FLAPUtil.getRootActivity());
		assertEquals("org.xmlpull.v1.sax2.Driver", System.getProperty("org.xml.sax.driver"));
		assertEquals(R.drawable.notification_icon, GCMUtil.ICON);
		assertEquals(FLAPUnityActivity.class, GCMUtil.INTENT_CLASS);
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", shadowOf(app).getBroadcastIntents().get(0).getAction());
		// Create alone counts one launch and one enter.
		assertEquals("1/1/0", a.getLaunches() + "/" + a.getEnters() + "/" + a.getExits());

		// the soft activation right after the launch counts no new launch
		c.start().postCreate(null).resume().visible();
		// By resume the player view has its touch listener.
		assertNotNull(shadowOf(player(c.get())).getOnTouchListener());
		assertEquals("1/1/0", a.getLaunches() + "/" + a.getEnters() + "/" + a.getExits());

		// focus lost, pause and destroy each end the enter that came before
		c.windowFocusChanged(false);
		c.windowFocusChanged(true);
		c.pause();
		c.windowFocusChanged(true);
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		c.get().dispatchKeyEvent(down);
		// The repeated back key sends nothing. Only the first down (true) and the up (false) reach
		// Unity.
		c.get().dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, down.getEventTime(), 1));
		c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		c.stop().destroy();
		// Enters rise by the two focus gains. Exits come from focus lost, pause and destroy.
		assertEquals("1/3/3", a.getLaunches() + "/" + a.getEnters() + "/" + a.getExits());
		assertEquals(Arrays.asList("FLIPCallbacks._HwBackButton(true)", "FLIPCallbacks._HwBackButton(false)"), sent());
	}
}
