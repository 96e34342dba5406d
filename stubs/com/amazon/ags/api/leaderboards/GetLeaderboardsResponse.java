/* Stand-in for Amazon GameCircle's list of the game's leaderboards. */
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.AGResponse;

import java.util.List;

public class GetLeaderboardsResponse extends AGResponse {
	private final List<Leaderboard> leaderboards;

	public GetLeaderboardsResponse(List<Leaderboard> leaderboards) {
		super(null);
		this.leaderboards = leaderboards;
	}

	public List<Leaderboard> getLeaderboards() {
		return leaderboards;
	}
}
