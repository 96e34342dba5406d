/* Stand-in for Amazon GameCircle's WhisperSync callback for a revert to the cloud copy. */
package com.amazon.ags.api.whispersync;

import com.amazon.ags.api.ErrorCode;

public interface RevertMultiFileCallback {
	void onRevertFailure(ErrorCode errorCode);

	void onRevertedGameData();
}
