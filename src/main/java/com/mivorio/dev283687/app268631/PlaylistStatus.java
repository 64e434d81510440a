package com.mivorio.dev283687.app268631;

/** Status of a playlist manager, persisted as its name and sent in the STATUS extra. */
public enum PlaylistStatus {
	/**
	 * Renaming a constant breaks valueOf on stored or broadcast names.
	 */
	UNKNOWN, LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING, EXPANDING, EXPANDED, ERROR_EXPANDING,
	CANCELLED_EXPANDING, SAVING, SAVED, ERROR_SAVING
}
