package com.mivorio.dev283687.app268631;

/**
 * How the player plays a track; the PLAYER_TYPE extra 0 is the first value.
 */
enum PlayerType {
	/**
	 * The PLAYER_TYPE extra is read as an ordinal, so STREAM must stay first at 0.
	 */
	STREAM
}
