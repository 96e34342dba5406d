/* Stand-in for Amazon GameCircle's achievement icon answer: the image as PNG bytes. */
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.AGResponse;

public class LoadIconResponse extends AGResponse {
	private final byte[] image;

	public LoadIconResponse(byte[] image) {
		super(null);
		this.image = image;
	}

	public byte[] getImage() {
		return image;
	}
}
