package com.belrofen.flap.unity;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FLAPSwipeBindingTest {

	public static void touch(View view, int action, float x, float y) {
		// After dispatch the event is recycled back to MotionEvent's pool.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void swipesReachUnityOncePerChangeOfDirection() throws Exception {
		ActivityController<FLAPUnityActivity> c = Robolectric.buildActivity(FLAPUnityActivity.class);
		FLAPUnityActivityTest.analyticsFor(c.get());
		View player = FLAPUnityActivityTest.player(c.setup().get());
		FLAPSwipeBinding binding = new FLAPSwipeBinding();
		binding._swipeAddGestureRecognizer("Swiper", "OnSwipe");

		// 320x470 screen: a swipe needs more than 19.2 px across or 14.1 px up or down
		touch(player, MotionEvent.ACTION_DOWN, 100, 100);
		// 30 px right is past 19.2 and sends right. The next move, still rightward, sends nothing.
		touch(player, MotionEvent.ACTION_MOVE, 130, 100);
		touch(player, MotionEvent.ACTION_MOVE, 160, 100);
		touch(player, MotionEvent.ACTION_MOVE, 150, 100);
		// Moving back left far enough sends left. The 10 px at the line before does not.
		touch(player, MotionEvent.ACTION_MOVE, 120, 100);
		// 30 px down is past 14.1 and sends down. The further move down sends nothing.
		touch(player, MotionEvent.ACTION_MOVE, 120, 130);
		touch(player, MotionEvent.ACTION_MOVE, 125, 138);
		// The release is 38 px above the last point and sends the first up. The new press then
		// sends the second.
		touch(player, MotionEvent.ACTION_UP, 120, 100);
		touch(player, MotionEvent.ACTION_DOWN, 100, 100);
		touch(player, MotionEvent.ACTION_MOVE, 100, 70);
		binding._swipeRemoveGestureRecognizer();
		touch(player, MotionEvent.ACTION_DOWN, 100, 100);
		// The recognizer is removed, so this 100 px move sends nothing.
		touch(player, MotionEvent.ACTION_MOVE, 200, 100);

		assertEquals(Arrays.asList("Swiper.OnSwipe(right)", "Swiper.OnSwipe(left)", "Swiper.OnSwipe(down)",
				"Swiper.OnSwipe(up)", "Swiper.OnSwipe(up)"), FLAPUnityActivityTest.sent());
	}
}
