/* Stand-in for Amazon GameCircle's leaderboard filters: how far back scores count. */
package com.amazon.ags.constants;

public enum LeaderboardFilter {
	GLOBAL_DAY(86400000L), GLOBAL_WEEK(7 * 86400000L), GLOBAL_ALL_TIME(Long.MAX_VALUE), FRIENDS_ALL_TIME(Long.MAX_VALUE);

	public final long spanMillis;

	LeaderboardFilter(long spanMillis) {
		this.spanMillis = spanMillis;
	}

	public static LeaderboardFilter fromOrdinal(int ordinal) {
		return values()[ordinal];
	}
}
