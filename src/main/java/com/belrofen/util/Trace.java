package com.belrofen.util;

import android.util.Log;

/**
 * Info and error lines to android.util.Log under the given tag.
 */
public class Trace {

	/**
	 * Thin wrappers that only pass the tag on to android.util.Log.
	 */
	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
