/*
 * Stand-in for the image that a Flurry AppCircle Offer carries: the encoded bytes (e.g. a PNG) that
 * a test or the example gave with the offer.
 */
package com.flurry.android;

public class AdImage {

	private final byte[] imageData;

	AdImage(byte[] imageData) {
		this.imageData = imageData;
	}

	public byte[] getImageData() {
		return imageData;
	}
}
