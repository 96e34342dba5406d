/*
 * Stand-in for Amazon GameCircle's AmazonGamesClient, the sign-in and game service. Each
 * initialisation starts a new in-memory session (leaderboards, achievements, WhisperSync on the
 * app's files dir) and answers on the UI thread: ready when the device has a network connection.
 */
package com.amazon.ags.api;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.overlay.PopUpLocation;
import com.amazon.ags.api.whispersync.WhisperSyncClient;

import java.util.EnumSet;

public class AmazonGamesClient {
	private static AmazonGamesClient instance;
	private final LeaderboardsClient leaderboards = new LeaderboardsClient();
	private final AchievementsClient achievements = new AchievementsClient(this);
	private final WhisperSyncClient whisperSync;
	private PopUpLocation popUpLocation = PopUpLocation.BOTTOM_CENTER;

	private AmazonGamesClient(Application app) {
		whisperSync = new WhisperSyncClient(app.getFilesDir());
	}

	public static void initialize(Application app, final AmazonGamesCallback callback, final EnumSet<AmazonGamesFeature> features) {
		instance = new AmazonGamesClient(app);
		NetworkInfo net = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		final boolean connected = net != null && net.isConnected();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Log.i("AmazonGamesClient", (connected ? "ready with " : "not ready, no network, for ") + features);
				if (connected)
					callback.onServiceReady();
				else
					callback.onServiceNotReady(AmazonGamesStatus.CANNOT_CONNECT);
			}
		});
	}

	public static AmazonGamesClient getInstance() {
		return instance;
	}

	public LeaderboardsClient getLeaderboardsClient() {
		return leaderboards;
	}

	public AchievementsClient getAchievementsClient() {
		return achievements;
	}

	public WhisperSyncClient getWhisperSyncClient() {
		return whisperSync;
	}

	public void setPopUpLocation(PopUpLocation location) {
		popUpLocation = location;
	}

	public PopUpLocation getPopUpLocation() {
		return popUpLocation;
	}
}
