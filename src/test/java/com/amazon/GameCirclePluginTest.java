package com.amazon;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCirclePluginTest {
	private Activity activity;
	private GameCirclePlugin plugin;

	@Before
	public void setUp() {
		// The list is static; clearing keeps earlier tests' messages out.
		UnityPlayer.sentMessages.clear();
		// A fresh activity per test; the plugin instance is shared.
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		plugin = GameCirclePlugin.instance();
	}

	/** Runs the UI thread, then returns what reached GameCircleManager since the last call, as "method:message". */
	static List<String> sent() {
		// Posted messages reach UnityPlayer only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<String>();
		for (String[] m : UnityPlayer.sentMessages)
			out.add(m[0] + "." + m[1] + ":" + m[2]);
		UnityPlayer.sentMessages.clear();
		return out;
	}

	private static List<String> gcm(String... messages) {
		// Prefixes in place, changing the caller's varargs array.
		for (int i = 0; i < messages.length; i++)
			messages[i] = "GameCircleManager." + messages[i];
		return asList(messages);
	}

	@Test
	public void initAndLeaderboards() {
		assertEquals(activity.getPackageName(), plugin.packageName);
		plugin.init(false, true, false, false);
		assertEquals(gcm("serviceReady:"), sent());
		plugin.submitScore("top", 70);
		plugin.submitScore("top", 50);
		plugin.requestLeaderboards();
		plugin.requestLocalPlayerScore("top", 2);
		plugin.requestLocalPlayerScore("none", 0);
		// 70 stays the score after the lower 50 is submitted; "none" has no score, hence
		// NOT_FOUND.
		assertEquals(gcm("submitScoreSucceeded:", "submitScoreSucceeded:",
				"requestLeaderboardsSucceeded:[{\"id\":\"top\",\"name\":\"top\"}]",
				"requestLocalPlayerScoreSucceeded:1|||70", "requestLocalPlayerScoreFailed:NOT_FOUND"), sent());

		// Without an active network the next init reports CANNOT_CONNECT.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		plugin.init(false, true, false, false);
		assertEquals(gcm("serviceNotReady:CANNOT_CONNECT"), sent());
	}

	@Test
	public void achievementsIconsAndPopUps() throws Exception {
		plugin.init(false, false, true, false);
		sent();
		plugin.updateAchievementProgress("ach", 40f, "");
		// Progress over 100 is refused with DATA_VALIDATION_ERROR; 40 is accepted.
		plugin.updateAchievementProgress("ach", 140f, "");
		plugin.loadIcon("ach");
		File icon = new File(activity.getCacheDir(), "ach.png");
		assertEquals(gcm("updateAchievementSucceeded:", "updateAchievementFailed:DATA_VALIDATION_ERROR",
				"loadIconSucceeded:" + icon.getAbsolutePath()), sent());
		// Bytes 1 to 3 of any PNG file spell "PNG".
		assertEquals("PNG", new String(Files.readAllBytes(icon.toPath()), 1, 3, "US-ASCII"));

		plugin.setPopUpLocation("TOP_RIGHT");
		try {
			// An unknown location must throw IllegalArgumentException; fail() runs if it does not.
			plugin.setPopUpLocation("MIDDLE");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// Only checked not to throw.
		plugin.showAchievementsOverlay();
		plugin.showLeaderboardsOverlay();
	}

	@Test
	public void whisperSyncUploadsRestoresAndReverts() throws Exception {
		plugin.init(false, false, false, true);
		sent();
		File save = new File(activity.getFilesDir(), "slot.sav"), log = new File(activity.getFilesDir(), "log.txt");
		Files.write(save.toPath(), "level 3".getBytes());
		Files.write(log.toPath(), "x".getBytes());
		// Nothing uploaded yet, so revert fails with NOT_FOUND. Only .sav files sync; a second
		// sync of the same data reports onAlreadySynchronized.
		plugin.whisperSyncRequestRevert();
		plugin.whisperSyncSynchronizeProgress("level 3", ".sav", "AUTO_RESOLVE_TO_CLOUD");
		plugin.whisperSyncSynchronizeProgress("level 3", ".sav", "AUTO_RESOLVE_TO_CLOUD");
		assertEquals(gcm("onRevertFailure:NOT_FOUND", "onGameUploadSuccess:", "onAlreadySynchronized:"), sent());

		// another device with no local progress gets the cloud copy, which lacks the filtered-out file
		save.delete();
		log.delete();
		// With local files gone, init brings back the cloud copy, which lacks log.txt.
		plugin.init(true, false, false, true);
		assertEquals(gcm("serviceReady:", "onNewGameData:"), sent());
		assertEquals("level 3", new String(Files.readAllBytes(save.toPath())));
		assertFalse(log.exists());

		Files.write(save.toPath(), "level 1".getBytes());
		// With auto unpack off, revert reports the data but leaves level 1 on disk until
		// unpackNewMultiFileGameData runs.
		plugin.setShouldAutoUnpackSyncedData(false);
		plugin.whisperSyncRequestRevert();
		assertEquals(gcm("onRevertedGameData:"), sent());
		assertEquals("level 1", new String(Files.readAllBytes(save.toPath())));
		plugin.unpackNewMultiFileGameData();
		assertEquals("level 3", new String(Files.readAllBytes(save.toPath())));
	}
}
