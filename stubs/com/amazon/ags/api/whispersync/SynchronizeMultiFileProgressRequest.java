/* Stand-in for Amazon GameCircle's WhisperSync request: callback, conflict strategy, file filter, description. */
package com.amazon.ags.api.whispersync;

import com.amazon.ags.constants.whispersync.ConflictStrategy;

import java.io.FilenameFilter;

public class SynchronizeMultiFileProgressRequest {
	final SynchronizeMultiFileCallback callback;
	ConflictStrategy strategy;
	FilenameFilter filter;
	String description;

	public SynchronizeMultiFileProgressRequest(SynchronizeMultiFileCallback callback) {
		this.callback = callback;
	}

	public void setConflictStrategy(ConflictStrategy strategy) {
		this.strategy = strategy;
	}

	public void setFilter(FilenameFilter filter) {
		this.filter = filter;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
