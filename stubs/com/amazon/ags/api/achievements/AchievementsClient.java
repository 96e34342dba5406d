/*
 * Stand-in for Amazon GameCircle's AchievementsClient. Keeps each achievement's progress in
 * memory (percent, 0 to 100, never going down; 100 unlocks it with a pop-up, here a log line)
 * and draws a placeholder icon per achievement: a PNG square in a colour taken from its id.
 */
package com.amazon.ags.api.achievements;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.constants.IconSize;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class AchievementsClient {
	private final AmazonGamesClient client;
	private final Map<String, Float> progress = new LinkedHashMap<String, Float>();

	public AchievementsClient(AmazonGamesClient client) {
		this.client = client;
	}

	public AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percent, String userData) {
		if (!(percent >= 0 && percent <= 100))
			return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse(ErrorCode.DATA_VALIDATION_ERROR));
		Float old = progress.get(achievementId);
		if (old == null || percent > old) {
			progress.put(achievementId, percent);
			if (percent == 100)
				Log.i("AmazonGamesClient", "pop-up at " + client.getPopUpLocation() + ": achievement " + achievementId + " unlocked");
		}
		return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse(null));
	}

	public void showAchievementsOverlay() {
		Log.i("AmazonGamesClient", "achievements overlay: " + progress);
	}

	public AGResponseHandle<LoadIconResponse> loadIcon(String achievementId, IconSize size, boolean unlocked) {
		int rgb = unlocked ? achievementId.hashCode() & 0xffffff : 0x808080;
		return new AGResponseHandle<LoadIconResponse>(new LoadIconResponse(png(size.pixels, rgb)));
	}

	/** A size x size PNG (8-bit RGB) of one colour. */
	private static byte[] png(int size, int rgb) {
		try {
			ByteArrayOutputStream rows = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(rows);
			for (int i = 0; i < size * (1 + 3 * size); i++) {
				int x = i % (1 + 3 * size);
				z.write(x == 0 ? 0 : rgb >> (8 * (2 - (x - 1) % 3)));
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(size);
			h.writeInt(size);
			h.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", rows.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
