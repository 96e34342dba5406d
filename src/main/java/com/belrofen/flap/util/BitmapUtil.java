package com.belrofen.flap.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtil {

	/**
	 * Downloads and decodes the image at the given address; null if it cannot be decoded.
	 */
	public static Bitmap loadBitmapFromURL(Uri uri) throws IOException {
		// Blocks on the network; Android throws NetworkOnMainThreadException if called on the main
		// thread.
		InputStream in = new URL(uri.toString()).openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			// Closed even when decoding throws.
			in.close();
		}
	}
}
