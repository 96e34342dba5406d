/*
 * Stand-in for Amazon GameCircle's WhisperSync client. The cloud is one in-memory copy of the
 * game's files (top level of the app's files dir), shared by every session in this process, so a
 * new session acts as another device. Synchronising uploads the files the request's filter
 * accepts, unless the cloud copy changed since this session last saw it: then the conflict
 * strategy decides. Downloads and reverts wait in memory until unpackNewMultiFileGameData.
 */
package com.amazon.ags.api.whispersync;

import android.util.Log;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.constants.whispersync.ConflictStrategy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

public class WhisperSyncClient {
	/** File name to contents (bytes as ISO-8859-1 text, so maps compare by content). */
	private static final Map<String, String> cloud = new HashMap<String, String>();
	private static int cloudVersion;
	private int seenVersion;
	private final Map<String, String> pending = new HashMap<String, String>();
	private final File dir;

	public WhisperSyncClient(File dir) {
		this.dir = dir;
	}

	public void synchronizeProgress(SynchronizeMultiFileProgressRequest request) {
		synchronize(request);
	}

	public void synchronize(SynchronizeMultiFileProgressRequest request) {
		SynchronizeMultiFileCallback callback = request.callback;
		Map<String, String> local = new HashMap<String, String>();
		try {
			for (File f : dir.listFiles())
				if (f.isFile() && (request.filter == null || request.filter.accept(dir, f.getName())))
					local.put(f.getName(), new String(Files.readAllBytes(f.toPath()), ISO_8859_1));
		} catch (IOException e) {
			callback.onSynchronizeFailure(ErrorCode.IO_ERROR);
			return;
		}
		if (local.equals(cloud)) {
			seenVersion = cloudVersion;
			callback.onAlreadySynchronized();
		} else if (cloud.isEmpty() || seenVersion == cloudVersion || request.strategy == ConflictStrategy.AUTO_RESOLVE_TO_LOCAL) {
			cloud.clear();
			cloud.putAll(local);
			seenVersion = ++cloudVersion;
			Log.i("AmazonGamesClient", "uploaded " + local.keySet() + " (" + request.description + ")");
			callback.onGameUploadSuccess();
		} else if (request.strategy == ConflictStrategy.AUTO_RESOLVE_TO_CLOUD) {
			pending.clear();
			pending.putAll(cloud);
			seenVersion = cloudVersion;
			callback.onNewGameData();
		} else {
			callback.onConflictDeferral();
		}
	}

	public void requestRevert(RevertMultiFileCallback callback) {
		if (cloud.isEmpty()) {
			callback.onRevertFailure(ErrorCode.NOT_FOUND);
			return;
		}
		pending.clear();
		pending.putAll(cloud);
		seenVersion = cloudVersion;
		callback.onRevertedGameData();
	}

	public void unpackNewMultiFileGameData() throws IOException {
		for (Map.Entry<String, String> e : pending.entrySet())
			Files.write(new File(dir, e.getKey()).toPath(), e.getValue().getBytes(ISO_8859_1));
		pending.clear();
	}
}
