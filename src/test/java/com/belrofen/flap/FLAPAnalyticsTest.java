package com.belrofen.flap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.belrofen.flap.FLAPPersistence.AnalyticKey;
import com.belrofen.flap.service.purchase.FLAPCurrency;
import com.belrofen.flap.unity.FLAPUnityBinding;
import com.belrofen.flap.util.FLAPUtil;

import java.lang.reflect.Constructor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belrofen.flap")
public class FLAPAnalyticsTest {
	Activity activity;

	/** A new process: fresh statics and a singleton that loads the saved store again. */
	static FLAPAnalytics restart() throws Exception {
		// The constructor is not public, so reflection makes the new instance.
		Constructor<FLAPAnalytics> ctor = FLAPAnalytics.class.getDeclaredConstructor();
		ctor.setAccessible(true);
		FLAPAnalytics.instance = ctor.newInstance();
		// These are the values a fresh process starts with. The next activation may count a launch
		// again.
		FLAPAnalytics.countedLaunch = false;
		FLAPAnalytics.countedExit = true;
		return FLAPAnalytics.instance;
	}

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FLAPUtil.setRootActivity(activity);
		restart();
	}

	@Test
	public void analyticsValuesThroughBindingSurviveRestart() throws Exception {
		// Two currencies, so every currency value is a comma-separated pair.
		FLAPCurrency.setCount(2);
		FLAPUnityBinding unity = new FLAPUnityBinding();
		assertEquals("0,0", unity._flapAnalyticsGetCurrencySpent());
		unity._flapAnalyticsSetAge(30);
		unity._flapAnalyticsSetGender("f");
		unity._flapAnalyticsSetTotalCurrency("10,20");
		unity._flapAnalyticsCurrencySpent("3,1");
		unity._flapAnalyticsCurrencySpent("2,0");
		unity._flapAnalyticsCurrencyEarned("4,4");
		unity._flapAnalyticsCurrencyPurchased("0,9");
		unity._flapAnalyticsGamePlayed();
		unity._flapAnalyticsGamePlayed();
		unity._flapAnalyticsSetTotalItemsPurchased(7);
		unity._flapAnalyticsItemPurchased();

		FLAPAnalytics a = restart();
		// Spent sums per currency: 3 + 2 = 5 and 1 + 0 = 1.
		assertEquals("5,1", unity._flapAnalyticsGetCurrencySpent());
		assertEquals("4,4", unity._flapAnalyticsGetCurrencyEarned());
		assertEquals("0,9", unity._flapAnalyticsGetCurrencyPurchased());
		assertEquals("10,20", a.getTotalCurrency());
		assertEquals(2, a.getGamesPlayed());
		// 7 set, then one item purchased, gives 8.
		assertEquals(8, a.getTotalItemsPurchased());

		// Clearing wipes the saved store, so after a restart the values are back to zero.
		unity._flapAnalyticsClearApp();
		a = restart();
		assertEquals("0,0", unity._flapAnalyticsGetCurrencySpent());
		assertEquals(0, a.getGamesPlayed());
	}

	@Test
	public void sessionsCountLaunchesEntersExitsAndPlaytime() throws Exception {
		FLAPCurrency.setCount(1);
		FLAPAnalytics a = FLAPAnalytics.getInstance();
		a.setTotalCurrency("7");
		a.appHandleActivate(false);
		// Under Robolectric, SystemClock.sleep moves the clock on at once without waiting.
		SystemClock.sleep(5000);
		a.appHandleDeactivate();
		// Play time is kept in milliseconds.
		assertEquals(5000L, a.keychainData.getValue(AnalyticKey.PLAY_TIME_KEY, 0L));
		SystemClock.sleep(60 * 1000);
		a.appHandleActivate(true); // soft resume within 15 minutes: no launch
		assertEquals(1, a.getLaunches());
		assertEquals(2, a.getEnters());
		assertEquals(1, a.getExits());
		// No report service has been started yet.
		assertNull(shadowOf(activity).peekNextStartedService());

		a = restart(); // the process died without an exit
		// The earlier session never exited, which the report counts as one crash. This activation
		// is launch 2.
		a.appHandleActivate(false);
		a.appHandleDeactivate();
		// 16 minutes is past the 15-minute limit, so this soft resume counts launch 3.
		SystemClock.sleep(16 * 60 * 1000);
		a.appHandleActivate(true);
		assertEquals(3, a.getLaunches());
		assertEquals(4, a.getEnters());
		assertEquals(2, a.getExits());
		Intent launch = shadowOf(activity).getNextStartedService();
		Uri uri = launch.getData();
		assertEquals("3", uri.getQueryParameter("launches"));
		assertEquals("1", uri.getQueryParameter("crashes"));
		// The stored 5000 ms is reported as 5 seconds. The second session added no play time.
		assertEquals("5", uri.getQueryParameter("playtime"));
		// The total currency set before the restart is still reported.
		assertEquals("7", uri.getQueryParameter("currency"));
	}
}
