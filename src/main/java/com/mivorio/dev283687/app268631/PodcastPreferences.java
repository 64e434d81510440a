package com.mivorio.dev283687.app268631;

import android.content.Context;

/**
 * The player preferences read by the screens in onStart.
 */
final class PodcastPreferences {

	/**
	 * Always returns STREAM, whatever context is passed.
	 */
	static PlayerType getPlayerType(Context context) {
		return PlayerType.STREAM;
	}

}
