package com.belrofen.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.aarki.AarkiUserBalance;
import com.belrofen.standin.FlurryRewardsServer;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.tapjoy.TapjoyConnect;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CurrencyManagerTest {

	private CurrencyManager manager;

	@Before
	public void setUp() throws Exception {
		// Stopped in tearDown, so every test starts with a fresh server.
		FlurryRewardsServer.start();
		// Flurry's request runs on the calling thread; its answer is posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The next lines read UnityPlayer.currentActivity, so the player's activity is set up
		// first.
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		// Flurry installs in these tests are recorded against this Android id, "device1".
		Settings.Secure.putString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
		manager = unityBuildsManager();
		// Building may already tell the listener something, so only what each test's own checks
		// tell is compared.
		UnityPlayer.sentMessages.clear();
	}

	@After
	public void tearDown() {
		FlurryRewardsServer.stop();
	}

	/** As Unity's script builds it: the player's activity, then the listener and each network's settings. */
	private CurrencyManager unityBuildsManager() {
		CurrencyManager built = new CurrencyManager(UnityPlayer.currentActivity, "Wallet", "OnBalance", true, true, true, true,
				"spToken", "flKey", "akApp", "akSecret", "tjApp", "tjSecret");
		// Replies posted while the manager was being built are handled before it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return built;
	}

	/** The balances told to Unity's listener since the last call. */
	private List<String> told() {
		List<String> told = new ArrayList<String>();
		for (String[] m : UnityPlayer.sentMessages) {
			// Every message must reach the listener and method named when the manager was built.
			assertEquals("Wallet", m[0]);
			assertEquals("OnBalance", m[1]);
			told.add(m[2]);
		}
		UnityPlayer.sentMessages.clear();
		return told;
	}

	private List<String> check() {
		manager.startCheckingForBalanceUpdate();
		shadowOf(Looper.getMainLooper()).idle();
		return told();
	}

	/** Each network's new credit is taken from it, saved and told to the listener. */
	@Test
	public void balanceCheckCreditsEachNetwork() {
		SponsorPayPublisher.addCoins(5);
		TapjoyConnect.awardTapPoints(7);
		AarkiUserBalance.add("akApp", 3, null);
		FlurryRewardsServer.recordInstall("device1", 1700000000L, Collections.singletonMap("currency", "9"));
		// Flurry's first check only notes the newest install's time.
		assertEquals("[7.0, 10.0, 15.0]", check().toString());
		// A manager built afresh reads the saved 15, so the balance outlives the instance.
		assertEquals(15f, unityBuildsManager().requestCurrentBalance(), 0f);

		// Only what was earned since the last check counts; nothing new tells nothing.
		assertEquals("[]", check().toString());
		SponsorPayPublisher.addCoins(2);
		// This install is newer than the one already noted, so it pays: 15 + 2 = 17, then + 4 =
		// 21.
		FlurryRewardsServer.recordInstall("device1", 1700001000L, Collections.singletonMap("currency", "4"));
		assertEquals("[17.0, 21.0]", check().toString());
	}

	/** Zero, negative and overdrawing amounts are refused untouched; up to the whole balance is allowed. */
	@Test
	public void consumeCurrencyRefusesAndAllows() {
		TapjoyConnect.awardTapPoints(10);
		check();
		assertFalse(manager.consumeCurrency(0));
		assertFalse(manager.consumeCurrency(-1));
		// 10.5 is more than the balance of 10.
		assertFalse(manager.consumeCurrency(10.5f));
		assertEquals(10f, manager.requestCurrentBalance(), 0f);
		assertTrue(manager.consumeCurrency(4));
		assertTrue(manager.consumeCurrency(6));
		// Each accepted consume tells its new balance (10 - 4 = 6, then 6 - 6 = 0), and
		// testCallback tells the 0 again.
		manager.testCallback();
		assertEquals("[6.0, 0.0, 0.0]", told().toString());
	}

	/** A manifest without meta-data leaves SponsorPay without its app id instead of failing. */
	@Test
	public void builtWithoutManifestMetaData() {
		shadowOf(UnityPlayer.currentActivity.getPackageManager())
				.getInternalMutablePackageInfo(UnityPlayer.currentActivity.getPackageName()).applicationInfo.metaData = null;
		manager = unityBuildsManager();
		TapjoyConnect.awardTapPoints(4);
		// Tapjoy still credits while SponsorPay has no app id.
		assertEquals("[4.0]", check().toString());
	}
}
