/* Stand-in for Amazon GameCircle's Leaderboard. */
package com.amazon.ags.api.leaderboards;

public class Leaderboard {
	private final String id, name;

	public Leaderboard(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
