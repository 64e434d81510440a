package com.mivorio.dev283687.app268631;

/** Player state as broadcast by the audio service and stored with the playlist. */
public enum PlaybackState {
	/**
	 * A new Playlist starts in Stopped.
	 */
	Stopped, Preparing, Playing, Paused
}
