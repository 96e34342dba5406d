package com.belrofen.flurry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrofen.standin.FlurryRewardsServer;
import com.flurry.android.AppCircle;
import com.flurry.android.CallbackEvent;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlurryOfferWallActivityTest {

	@After
	public void tearDown() {
		FlurryRewardsServer.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** No offers shows the notice; AppCircle's offers become rows; a tap rewards, accepts and logs. */
	@Test
	public void offersListedAndAccepted() throws Exception {
		// The static AppCircle is cleared so no offers from an earlier test appear.
		Field circle = FlurryAgent.class.getDeclaredField("appCircle");
		circle.setAccessible(true);
		circle.set(null, null);
		String url = FlurryRewardsServer.start();
		// The rewards request below looks up installs by this id as UDID.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone7");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlurryOfferWallActivity.class)
				.putExtra(FlurryOfferWallActivity.EXTRA_API_KEY, "flurryKey").putExtra(FlurryOfferWallActivity.EXTRA_FREE_VALUE, "5")
				.putExtra(FlurryOfferWallActivity.EXTRA_PAID_VALUE, "10").putExtra(FlurryOfferWallActivity.EXTRA_CURRENCY_NAME, "coins");
		FlurryOfferWallActivity activity = Robolectric.buildActivity(FlurryOfferWallActivity.class, intent).setup().get();
		ListView list = activity.getListView();
		assertEquals("No Offers currently availiable from this Agency", ((TextView) list.getEmptyView()).getText());
		assertTrue(list.getEmptyView().isShown());
		// Flurry's callback thread: the notice is rebuilt on the UI thread.
		final Throwable[] failed = new Throwable[1];
		// Called off the UI thread on purpose. Any exception is captured and then checked, because
		// an uncaught one would not fail the test.
		Thread callback = new Thread(() -> activity.onAdsUpdated(new CallbackEvent(202)));
		callback.setUncaughtExceptionHandler((thread, e) -> failed[0] = e);
		callback.start();
		callback.join();
		// The notice is rebuilt in work posted to the main looper, which runs only when it is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(failed[0]);
		assertTrue(list.getEmptyView().isShown());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		AppCircle appCircle = FlurryAgent.getAppCircle();
		appCircle.addOffer("OFFERWALL", "Free Game", "Costs nothing", 0, png.toByteArray());
		// An offer for another placement is left out, so the list has 2 rows, not 3.
		appCircle.addOffer("ELSEWHERE", "Hidden", "Other placement", 0, png.toByteArray());
		appCircle.addOffer("OFFERWALL", "Paid Game", "Costs money", 2, png.toByteArray());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Row views use ids 1 for the image and 2 to 4 for the texts. A price of 0 shows the free
		// value of 5, and a nonzero price shows the paid value of 10.
		assertEquals(Arrays.asList("Free Game", "Costs nothing", "5 coins"), Arrays.asList(text(row, 2), text(row, 3), text(row, 4)));
		assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(1)).getDrawable()).getBitmap());
		// Passing the old row checks that a reused view is refilled.
		row = list.getAdapter().getView(1, row, list);
		assertEquals(Arrays.asList("Paid Game", "Costs money", "10 coins"), Arrays.asList(text(row, 2), text(row, 3), text(row, 4)));

		FlurryAgent.loggedEvents.clear();
		list.performItemClick(row, 1, 1);
		assertEquals("Accepted Offer {offerId=3}", FlurryAgent.loggedEvents.get(0)[0] + " " + FlurryAgent.loggedEvents.get(0)[1]);
		String installs = new Scanner(new URL(url + "?UDID=phone7").openStream()).useDelimiter("\\A").next();
		// Accepting the paid offer records its reward of 10 as the currency cookie.
		assertTrue(installs, installs.contains("\"cookie\":{\"@name\":\"currency\",\"@value\":\"10\"}"));
	}
}
