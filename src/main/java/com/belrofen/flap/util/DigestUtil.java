package com.belrofen.flap.util;

public class DigestUtil {

	/**
	 * DJB string hash: starts at 5381, then times 33 plus each char.
	 */
	public static long hashFromDJBBelrofenStyle(String str) {
		long hash = 5381;
		for (int i = 0; i < str.length(); i++) {
			// Long arithmetic wraps silently on long strings. "a" gives 5381 * 33 + 97 = 177670.
			hash = hash * 33 + str.charAt(i);
		}
		return hash;
	}
}
