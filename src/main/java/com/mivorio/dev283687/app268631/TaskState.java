package com.mivorio.dev283687.app268631;

/** State of a PlaylistFile or PlaylistExpander task. */
public enum TaskState {
	/**
	 * The declaration order sets ordinal() from 0 to 4, so reordering changes those values.
	 */
	PENDING, RUNNING, FINISHED, FAILED, CANCELLED
}
