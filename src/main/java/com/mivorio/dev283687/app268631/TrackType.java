package com.mivorio.dev283687.app268631;

import java.util.Locale;

/**
 * Type of a track, one value of R.array.AudioNNNNN_track_types (asset, file, stream, feed). The
 * callers ask it one question: is this a live stream, which is never cached.
 */
public enum TrackType {
	ASSET, FILE, STREAM, FEED;

	/** Parses a track_types value such as "asset". */
	static TrackType from(String value) {
		// Trimmed and upper-cased with Locale.US, so " file" parses as FILE under any default
		// locale. An unknown name throws IllegalArgumentException, and null throws
		// NullPointerException.
		return valueOf(value.trim().toUpperCase(Locale.US));
	}

	/**
	 * Only STREAM counts; FEED is not treated as live.
	 */
	public boolean isLiveStream() {
		return this == STREAM;
	}
}
