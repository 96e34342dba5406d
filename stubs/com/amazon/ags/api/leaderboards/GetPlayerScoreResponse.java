/* Stand-in for Amazon GameCircle's local player's best score and rank on one leaderboard. */
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.AGResponse;
import com.amazon.ags.api.ErrorCode;

public class GetPlayerScoreResponse extends AGResponse {
	private final int rank;
	private final long score;

	public GetPlayerScoreResponse(ErrorCode error, int rank, long score) {
		super(error);
		this.rank = rank;
		this.score = score;
	}

	public int getRank() {
		return rank;
	}

	public long getScoreValue() {
		return score;
	}
}
