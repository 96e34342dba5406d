package com.belrofen.Streaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belrofen.flap.unity.FLAPSwipeBindingTest;
import com.belrofen.flap.unity.FLAPUnityActivityTest;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SwipeManagerTest {

	@Test
	public void oneDirectionPerGestureToTheManifestTarget() {
		// The sent-message list is static and outlives earlier tests, so it is cleared before the
		// activity is built.
		UnityPlayer.sentMessages.clear();
		SwipeManager activity = Robolectric.buildActivity(SwipeManager.class).setup().get();
		View player = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

		// Each row holds two moves after a press at 100,100. The second move in a row goes past
		// the start the other way yet sends nothing, since only one direction counts per gesture.
		// The last row stays within 10 px and sends nothing.
		float[][] gestures = { { 130, 100, 60, 100 }, { 70, 100, 140, 100 }, { 100, 130, 100, 60 }, { 100, 70, 100, 140 }, { 110, 105, 105, 110 } };
		for (float[] g : gestures) {
			FLAPSwipeBindingTest.touch(player, MotionEvent.ACTION_DOWN, 100, 100);
			FLAPSwipeBindingTest.touch(player, MotionEvent.ACTION_MOVE, g[0], g[1]);
			FLAPSwipeBindingTest.touch(player, MotionEvent.ACTION_MOVE, g[2], g[3]);
		}

		assertEquals(Arrays.asList("SwipeReceiver.OnSwipe(right)", "SwipeReceiver.OnSwipe(left)",
				"SwipeReceiver.OnSwipe(down)", "SwipeReceiver.OnSwipe(up)"), FLAPUnityActivityTest.sent());
		// NATIVE_SWIPE_TRACE=false: only the trace written before the settings were read
		assertEquals(1, ShadowLog.getLogsForTag("SwipeMananger").size());
	}

	/** A manifest without meta-data: no target is read and tracing stays on. */
	@Test
	public void manifestWithoutMetaData() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = null;
		Robolectric.buildActivity(SwipeManager.class).setup();
		// More than the single early trace line means tracing stayed on after the settings were
		// read.
		assertTrue(ShadowLog.getLogsForTag("SwipeMananger").size() > 1);
	}
}
