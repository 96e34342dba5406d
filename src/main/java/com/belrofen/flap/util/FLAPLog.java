package com.belrofen.flap.util;

import android.util.Log;

/**
 * Writes to android.util.Log, tagged with the simple name of the class given.
 */
public class FLAPLog {

	public static void verbose(Class<?> cls, String message) {
		// The tag is the simple name; for an anonymous class that is empty.
		Log.v(cls.getSimpleName(), message);
	}

	public static void debug(Class<?> cls, String message) {
		Log.d(cls.getSimpleName(), message);
	}

	public static void info(Class<?> cls, String message) {
		Log.i(cls.getSimpleName(), message);
	}

	public static void warn(Class<?> cls, String message) {
		Log.w(cls.getSimpleName(), message);
	}

	public static void err(Class<?> cls, String message) {
		Log.e(cls.getSimpleName(), message);
	}
}
