package com.amazon.tv.carousel.adapter;

/**
 * Represents a mode for CarouselAdapter1D
 */
public final class CarouselAdapter1DMode {
	// dimming enabled
	public static final int HERO = 1;
	// dimming disabled
	public static final int THUMBNAIL = 2;

	private static final int[] VALUES = {HERO, THUMBNAIL};

	public static int[] values() {
		// A copy, so callers cannot alter the shared array.
		return VALUES.clone();
	}

	protected CarouselAdapter1DMode() {
	}
}
