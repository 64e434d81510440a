package com.mivorio.dev283687.app268631;

/** Repeat setting of a playlist (pref REPEAT_MODE); the UI cycles in this order. */
public enum RepeatMode {
	/**
	 * Adding or reordering constants changes which mode follows which when cycling.
	 */
	OFF, ONE_TRACK, ALL_TRACKS
}
