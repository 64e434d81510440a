package com.mivorio.dev283687.app268631;

/** A background lookup for the track-info dialog that can be cancelled. */
interface TrackInfoTask {
	/**
	 * The signature matches AsyncTask.cancel(boolean), so an AsyncTask subclass meets this
	 * interface without extra code.
	 */
	boolean cancel(boolean mayInterruptIfRunning);
}
