/* Stand-in for Amazon GameCircle's features a game asks for at initialisation. */
package com.amazon.ags.api;

public enum AmazonGamesFeature { Leaderboards, Achievements, Whispersync }
