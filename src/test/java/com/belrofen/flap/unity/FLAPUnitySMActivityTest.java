package com.belrofen.flap.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;
import android.view.KeyEvent;

import com.belrofen.flap.FLAPAnalytics;
import com.belrofen.flap.util.FLAPUtil;
import com.sessionm.api.SessionM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FLAPUnitySMActivityTest {

	@Test
	public void sessionStatesLoggedBesideTheHostDuties() throws Exception {
		ActivityController<FLAPUnitySMActivity> c = Robolectric.buildActivity(FLAPUnitySMActivity.class);
		FLAPAnalytics a = FLAPUnityActivityTest.analyticsFor(c.get());
		// Set before setup, so the opted-out value is logged ahead of the STARTED state.
		SessionM.getInstance().getUser().setOptedOut(false);

		c.setup();
		assertSame(c.get(), FLAPUtil.getRootActivity());
		assertNotNull(shadowOf(FLAPUnityActivityTest.player(c.get())).getOnTouchListener());
		c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Changed before stopping, so the new value is logged before the STOPPED state.
		SessionM.getInstance().getUser().setOptedOut(true);
		c.pause().stop().destroy();

		// The SessionM host still counts one launch, one enter and one exit like the plain host.
		assertEquals("1/1/1", a.getLaunches() + "/" + a.getEnters() + "/" + a.getExits());
		assertEquals(Arrays.asList("FLIPCallbacks._HwBackButton(true)", "FLIPCallbacks._HwBackButton(false)"), FLAPUnityActivityTest.sent());
		List<String> logged = new ArrayList<String>();
		// Only INFO items under this tag are compared. Other levels and tags are ignored.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FLAPUnitySMActivity"))
			if (item.type == Log.INFO)
				logged.add(item.msg);
		assertEquals(Arrays.asList("optedoutfalse", "StateSTARTED", "optedouttrue", "StateSTOPPED"), logged);
	}
}
