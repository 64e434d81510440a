package com.mivorio.dev283687.app268631;

import android.graphics.Color;

/**
 * Turns a colour string such as "#bebebe" into a colour int.
 */
final class ColorParser {

	/**
	 * Color.parseColor throws IllegalArgumentException on an unknown or malformed colour.
	 */
	static int parseColor(String color) {
		return Color.parseColor(color);
	}
}
