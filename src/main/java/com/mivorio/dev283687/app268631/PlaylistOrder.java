package com.mivorio.dev283687.app268631;

/** Display order of a playlist's tracks. */
public enum PlaylistOrder {
	/**
	 * This is the only order constant defined.
	 */
	AUTOMATIC
}
