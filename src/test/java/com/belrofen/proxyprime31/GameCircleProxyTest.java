package com.belrofen.proxyprime31;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.GameCirclePlugin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCircleProxyTest {
	@Test
	public void batchForwardsEntriesUntilABadOne() {
		Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Initialisation answers through a post to the main looper. Idling runs that answer before
		// the batch goes out.
		GameCirclePlugin.instance().init(false, true, true, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Messages from initialisation are dropped so that only the batch's answers are compared.
		UnityPlayer.sentMessages.clear();

		// The unknown marker 'other' is skipped without stopping the batch. The leaderboard entry
		// without a score stops it, so 'never' is not submitted. That is why the leaderboard list
		// shows only "top".
		GameCircleProxy.batchGameCircle("[{marker:'achievement',achievementId:'win',progress:100},{marker:'other'},"
				+ "{marker:'leaderboard',leaderboardId:'top',score:1200},{marker:'leaderboard',leaderboardId:'late'},"
				+ "{marker:'leaderboard',leaderboardId:'never',score:5}]");
		GameCirclePlugin.instance().requestLeaderboards();
		List<String> got = new ArrayList<String>();
		for (String[] m : UnityPlayer.sentMessages)
			got.add(m[1] + ":" + m[2]);
		// The achievement icon is written to the activity's cache dir, named after the achievement
		// id.
		assertEquals(asList("updateAchievementSucceeded:",
				"loadIconSucceeded:" + new File(activity.getCacheDir(), "win.png").getAbsolutePath(),
				"submitScoreSucceeded:", "requestLeaderboardsSucceeded:[{\"id\":\"top\",\"name\":\"top\"}]"), got);
	}
}
