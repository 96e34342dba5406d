/*
 * Stand-in for Amazon GameCircle's WhisperSync conflict strategies, used when the cloud copy
 * changed elsewhere and the local files differ. The stand-in cannot ask the player: it defers.
 */
package com.amazon.ags.constants.whispersync;

public enum ConflictStrategy { AUTO_RESOLVE_TO_CLOUD, AUTO_RESOLVE_TO_LOCAL, PLAYER_SELECT }
