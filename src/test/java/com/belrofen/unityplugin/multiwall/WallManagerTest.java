package com.belrofen.unityplugin.multiwall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.aarki.AarkiOfferActivity;
import com.sponsorpay.sdk.android.publisher.OfferWallActivity;
import com.tapjoy.TapjoyOffersActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallManagerTest.ShadowLocalActivityManager.class)
public class WallManagerTest {

	/** Android's part of LocalActivityManager.startActivity, which SDK 35 under Robolectric cannot run. */
	@Implements(LocalActivityManager.class)
	public static class ShadowLocalActivityManager {
		/**
		 * This list is static and shared by every test, so setUp clears it.
		 */
		static final List<Activity> started = new ArrayList<Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			// The child's class comes from the intent's component. A class that is not an Activity
			// makes asSubclass throw ClassCastException.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity child = Robolectric.buildActivity(cls, intent).create().start().resume().get();
			started.add(child);
			return child.getWindow();
		}
	}

	private Activity host;

	@Before
	public void setUp() {
		ShadowLocalActivityManager.started.clear();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The agent order reaches OfferWall, which shows each wall in turn and closes. */
	@Test
	public void offerWallStepsThroughAgents() {
		// Each comma-separated entry is trimmed and its case kept: " TapJoy, aarki ,sponsorpay"
		// gives {"TapJoy", "aarki", "sponsorpay"}.
		new WallManager(" TapJoy, aarki ,sponsorpay", "user1", host, "1", "2", "coins", "fl", "ak", "tj");
		// WallManager only starts OfferWall from the host. The test builds OfferWall itself from
		// that intent.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertArrayEquals(new String[] { "TapJoy", "aarki", "sponsorpay" }, intent.getStringArrayExtra(OfferWall.KEY_AGENT_ORDER));

		OfferWall wall = Robolectric.buildActivity(OfferWall.class, intent).setup().get();
		// These lookups rely on OfferWall's layout order: the top bar holding Exit, then the
		// centre, then the bottom bar holding Next. Reordering that layout breaks them.
		ViewGroup primary = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup center = (ViewGroup) primary.getChildAt(1);
		Button next = (Button) ((ViewGroup) primary.getChildAt(2)).getChildAt(0);
		Button exit = (Button) ((ViewGroup) primary.getChildAt(0)).getChildAt(0);
		Class<?>[] walls = { TapjoyOffersActivity.class, AarkiOfferActivity.class, OfferWallActivity.class };
		// After the first wall, each Next click shows the following one. The centre always holds
		// only the current wall's decor view, and Next is hidden on the last wall.
		for (int i = 0; i < walls.length; i++) {
			if (i > 0) {
				assertEquals("View More Offers", next.getText().toString());
				next.performClick();
			}
			Activity shown = ShadowLocalActivityManager.started.get(i);
			assertSame(walls[i], shown.getClass());
			assertEquals(1, center.getChildCount());
			assertSame(shown.getWindow().getDecorView(), center.getChildAt(0));
			assertEquals(i == 2 ? View.GONE : View.VISIBLE, next.getVisibility());
		}
		// The user id passed to WallManager reaches the Tapjoy wall as an extra.
		assertEquals("user1", ShadowLocalActivityManager.started.get(0).getIntent().getStringExtra(TapjoyOffersActivity.EXTRA_USER_ID));
		assertFalse(wall.isFinishing());
		assertEquals("Exit", exit.getText().toString());
		exit.performClick();
		assertTrue(wall.isFinishing());
	}

	/** Without a network only the dialog shows; the array order goes to OfferWall as given. */
	@Test
	public void networkDecidesBetweenWallAndDialog() {
		// An order given as an array reaches OfferWall unchanged.
		String[] order = { "aarki" };
		new WallManager(order, "user1", host, "1", "2", "coins", "fl", "ak", "tj");
		assertArrayEquals(order, shadowOf(host).getNextStartedActivity().getStringArrayExtra(OfferWall.KEY_AGENT_ORDER));

		// A null active network counts as no connection, so WallManager starts no wall and shows
		// the dialog instead.
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new WallManager(order, "user1", host, "1", "2", "coins", "fl", "ak", "tj");
		// Idling runs anything posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(host).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("There was a problem connecting"));
		// The neutral button dismisses the dialog.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
