/*
 * Stand-in for Amazon GameCircle's LeaderboardsClient. Keeps every submitted score in memory; a
 * leaderboard exists once it has a score (its name is its id). The local player is the only
 * player, so with a score inside the filter's span the player ranks first; with none, rank 0.
 */
package com.amazon.ags.api.leaderboards;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.constants.LeaderboardFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
	/** Scores per leaderboard id, each as {score, time submitted}. */
	private final Map<String, List<long[]>> scores = new LinkedHashMap<String, List<long[]>>();

	public AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardId, long score) {
		if (!scores.containsKey(leaderboardId))
			scores.put(leaderboardId, new ArrayList<long[]>());
		scores.get(leaderboardId).add(new long[] { score, System.currentTimeMillis() });
		return new AGResponseHandle<SubmitScoreResponse>(new SubmitScoreResponse(null));
	}

	public void showLeaderboardsOverlay() {
		Log.i("AmazonGamesClient", "leaderboards overlay: " + scores.keySet());
	}

	public AGResponseHandle<GetLeaderboardsResponse> getLeaderboards() {
		List<Leaderboard> list = new ArrayList<Leaderboard>();
		for (String id : scores.keySet())
			list.add(new Leaderboard(id, id));
		return new AGResponseHandle<GetLeaderboardsResponse>(new GetLeaderboardsResponse(list));
	}

	public AGResponseHandle<GetPlayerScoreResponse> getLocalPlayerScore(String leaderboardId, LeaderboardFilter filter) {
		if (!scores.containsKey(leaderboardId))
			return new AGResponseHandle<GetPlayerScoreResponse>(new GetPlayerScoreResponse(ErrorCode.NOT_FOUND, 0, 0));
		long since = System.currentTimeMillis() - filter.spanMillis;
		int rank = 0;
		long best = 0;
		for (long[] s : scores.get(leaderboardId)) {
			if (s[1] >= since && (rank == 0 || s[0] > best)) {
				rank = 1;
				best = s[0];
			}
		}
		return new AGResponseHandle<GetPlayerScoreResponse>(new GetPlayerScoreResponse(null, rank, best));
	}
}
