package com.mivorio.dev283687.app268631;

/**
 * Where a screen places its inline ad; NONE has no slot.
 */
public enum AdPosition {
	/**
	 * The only constant, so every showInline call passes NONE.
	 */
	NONE
}
