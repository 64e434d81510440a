package com.mivorio.dev283687.app268631;

/** Receives the tags read from an audio file, on the UI thread. */
interface MetadataListener {
	/**
	 * This runs on the UI thread, so implementations may touch views and dialogs directly.
	 */
	void onMetadataLoaded(TrackMetadata metadata);
}
