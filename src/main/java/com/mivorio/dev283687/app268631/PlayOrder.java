package com.mivorio.dev283687.app268631;

/** Order in which a playlist's tracks are played (pref PLAYLIST_MODE). */
public enum PlayOrder {
	/**
	 * SHUFFLE plays through Playlist's shuffled sequence. The displayed order never changes.
	 */
	SEQUENTIAL, SHUFFLE
}
