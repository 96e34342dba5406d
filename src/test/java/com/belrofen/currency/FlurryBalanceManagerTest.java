package com.belrofen.currency;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belrofen.standin.FlurryRewardsServer;
import com.belrofen.unityplugin.multiwall.WallAgents;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FlurryBalanceManagerTest {

	/**
	 * Base install time. Every later install is this value plus an offset.
	 */
	private static final long T = 1000000000L;
	/**
	 * Each credit is recorded as "AGENT amount" by the listener set in manager().
	 */
	private final List<String> credits = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		FlurryRewardsServer.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		FlurryRewardsServer.stop();
	}

	private FlurryBalanceManager manager(String udid) {
		// One preferences file per udid, so each device keeps its own last-check time.
		FlurryBalanceManager mgr = new FlurryBalanceManager(RuntimeEnvironment.getApplication()
				.getSharedPreferences("flurry-" + udid, Context.MODE_PRIVATE), udid, "flurryKey");
		mgr.setManager((WallAgents agent, float amount) -> credits.add(agent + " " + amount));
		return mgr;
	}

	private static void install(String udid, long time, String... cookies) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Cookies come as name, value pairs, and an odd count throws. The LinkedHashMap keeps the
		// order they were given in.
		for (int i = 0; i < cookies.length; i += 2)
			map.put(cookies[i], cookies[i + 1]);
		FlurryRewardsServer.recordInstall(udid, time, map);
	}

	private static void check(FlurryBalanceManager mgr) {
		// The answer is posted to the main looper, so idling runs it before the asserts.
		mgr.query();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first check only stores the newest time; later installs pay their currency cookie. */
	@Test
	public void newerInstallsCreditedByCurrencyCookie() {
		FlurryBalanceManager mgr = manager("dev1");
		install("dev1", T, "currency", "5");
		check(mgr);
		assertEquals(0, credits.size());
		assertEquals(T, mgr.getLastFlurryInstallTimestampCheck());

		install("dev1", T + 1000, "level", "3", "currency", "7");
		install("dev1", T + 2000, "currency", "4");
		check(mgr);
		// With nothing newer, the second check pays nothing, so 7 + 4 = 11 is credited once.
		check(mgr);
		assertEquals(List.of("FLURRY 11.0"), credits);
		assertEquals(T + 2000, mgr.getLastFlurryInstallTimestampCheck());
	}

	/** One install as a lone object; a non-number cookie pays 0; no installs leave the time alone. */
	@Test
	public void loneInstallAndBadCookie() {
		FlurryBalanceManager mgr = manager("dev2");
		mgr.setLastFlurryInstallTimestampCheck(T);
		// With no installs the stored time stays T.
		check(mgr);
		install("dev2", T + 1000, "currency", "9");
		check(mgr);
		FlurryBalanceManager other = manager("dev3");
		other.setLastFlurryInstallTimestampCheck(T);
		// No credit is recorded for the non-number cookie, yet its time still becomes the last
		// check.
		install("dev3", T + 1000, "currency", "lots");
		check(other);
		assertEquals(List.of("FLURRY 9.0"), credits);
		assertEquals(T + 1000, other.getLastFlurryInstallTimestampCheck());
	}

	/** An install seconds after the last one still pays, and one without cookies pays nothing. */
	@Test
	public void closeInstallsAndInstallsWithoutCookies() {
		FlurryBalanceManager mgr = manager("dev4");
		mgr.setLastFlurryInstallTimestampCheck(T);
		// The install without cookies pays nothing, and only the 6 is credited.
		install("dev4", T + 10);
		install("dev4", T + 20, "currency", "6");
		check(mgr);
		assertEquals(List.of("FLURRY 6.0"), credits);
		assertEquals(T + 20, mgr.getLastFlurryInstallTimestampCheck());
	}
}
