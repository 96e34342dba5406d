/* Stand-in for Amazon GameCircle's achievement icon sizes (the stand-in's edge in pixels). */
package com.amazon.ags.constants;

public enum IconSize {
	SMALL(32), MEDIUM(64), LARGE(128);

	public final int pixels;

	IconSize(int pixels) {
		this.pixels = pixels;
	}
}
