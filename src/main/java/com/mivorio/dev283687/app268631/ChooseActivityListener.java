package com.mivorio.dev283687.app268631;

/**
 * Asked before a chosen activity is returned; true blocks the choice.
 */
interface ChooseActivityListener {
	/**
	 * Called each time an activity is chosen; return false to allow the choice.
	 */
	boolean shouldBlock();
}
