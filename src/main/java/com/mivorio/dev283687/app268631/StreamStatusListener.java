package com.mivorio.dev283687.app268631;

/** Receives the status of a live stream, on the UI thread; StreamInfo.empty() when it could not be read. */
interface StreamStatusListener {
	/**
	 * Implementations check for the empty result by identity against StreamInfo.empty().
	 */
	void onMetadataReceived(StreamInfo info);
}
