package com.mivorio.dev283687.app268631;

/**
 * The status of a SHOUTcast v1 stream, as its /7.html page gives it:
 * current listeners, stream status (0 = offline), peak, max and unique listeners, bitrate (kbps), song title.
 */
final class StreamInfo {
	/**
	 * This is the shared empty result. Callers test it with ==, so a new all-zero instance is not
	 * treated as empty.
	 */
	private static final StreamInfo EMPTY = new StreamInfo(0, 0, 0, 0, 0, 0, "");
	/**
	 * The fields are in the same order as the page's columns and the constructor's parameters.
	 */
	private final int currentListeners, streamStatus, peakListeners, maxListeners, uniqueListeners, bitrate;
	private final String songTitle;

	StreamInfo(int currentListeners, int streamStatus, int peakListeners, int maxListeners, int uniqueListeners, int bitrate, String songTitle) {
		this.currentListeners = currentListeners;
		this.streamStatus = streamStatus;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.songTitle = songTitle;
	}

	/** The one shared "no status" instance; callers compare it by identity. */
	static StreamInfo empty() {
		return EMPTY;
	}

	int getCurrentListeners() {
		return currentListeners;
	}

	int getStreamStatus() {
		return streamStatus;
	}

	/**
	 * getStatus and getServerStatus are aliases of getStreamStatus, as getStreamTitle is of
	 * getSongTitle.
	 */
	int getStatus() {
		return getStreamStatus();
	}

	int getServerStatus() {
		return getStreamStatus();
	}

	int getPeakListeners() {
		return peakListeners;
	}

	int getMaxListeners() {
		return maxListeners;
	}

	int getUniqueListeners() {
		return uniqueListeners;
	}

	int getBitrate() {
		return bitrate;
	}

	/** Never null. */
	String getSongTitle() {
		return songTitle;
	}

	String getStreamTitle() {
		return getSongTitle();
	}

}
