/*
 * Holds lookup tables that map an enum constant's ordinal to a case number counting up from 1, for
 * PlayOrder, PlaylistStatus, PlaybackState and RepeatMode. Each array is sized by values().length,
 * so slots never assigned stay 0. Each assignment sits in its own try block catching
 * NoSuchFieldError. A constant missing at run time then leaves its slot at 0 instead of failing
 * class initialization and blocking the other entries. For example, SEQUENTIAL maps to 1 and
 * SHUFFLE to 2; any later PlayOrder constant reads 0.
 */
package com.mivorio.dev283687.app268631;

final class EnumSwitchMaps4 {

	static final int[] $SwitchMap$com$mivorio$dev283687$app268631$PlayOrder = new int[PlayOrder.values().length];
	/**
	 * Despite its name, this table is sized and indexed by PlaylistStatus ordinals.
	 */
	static final int[] $SwitchMap$com$mivorio$dev283687$app268631$PlaylistError;
	static final int[] $SwitchMap$com$mivorio$dev283687$app268631$PlaybackState;
	static final int[] $SwitchMap$com$mivorio$dev283687$app268631$RepeatMode;
	static {
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		// The remaining arrays are created inside the static block, each just before its entries
		// are filled.
		$SwitchMap$com$mivorio$dev283687$app268631$PlaylistError = new int[PlaylistStatus.values().length];
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		$SwitchMap$com$mivorio$dev283687$app268631$PlaybackState = new int[PlaybackState.values().length];
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
		$SwitchMap$com$mivorio$dev283687$app268631$RepeatMode = new int[RepeatMode.values().length];
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
	}
}
