package com.mivorio.dev283687.app268631;

/** Why the playlist cursor moves on; ONE_TRACK repeats only for non-MANUAL reasons. */
public enum AdvanceReason {
	/**
	 * MANUAL is what the Next button sends when the service is not playing this list.
	 */
	MANUAL, TRACK_COMPLETED
}
