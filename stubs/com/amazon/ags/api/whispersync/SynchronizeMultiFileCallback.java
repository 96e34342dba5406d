/* Stand-in for Amazon GameCircle's WhisperSync callback for a synchronisation. */
package com.amazon.ags.api.whispersync;

import com.amazon.ags.api.ErrorCode;

public interface SynchronizeMultiFileCallback {
	void onAlreadySynchronized();

	void onConflictDeferral();

	void onGameUploadSuccess();

	void onSynchronizeFailure(ErrorCode errorCode);

	void onNewGameData();

	void onPlayerCancelled();
}
