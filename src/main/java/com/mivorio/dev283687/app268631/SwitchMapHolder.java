/*
 * Holds four lookup arrays, indexed by ordinal(), that map enum constants to small case numbers.
 * Each array is sized to values().length, and the listed constants get 1, 2, 3 in the order
 * written; any ordinal left unassigned stays 0. Each assignment has its own try that swallows
 * NoSuchFieldError, so a constant missing at run time stays 0 without stopping the others. The
 * arrays are filled once by the static initializer when the class is initialized.
 */
package com.mivorio.dev283687.app268631;

final class SwitchMapHolder {

	/**
	 * The ShuffleMode array is indexed by PlayOrder ordinals and the PlaylistError array by
	 * PlaylistStatus ordinals, so lookups must use those enums.
	 */
	static final int $SwitchMap$com$mivorio$dev283687$app268631$ShuffleMode[];
	static final int $SwitchMap$com$mivorio$dev283687$app268631$PlaylistError[];
	static final int $SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[];
	static final int $SwitchMap$com$mivorio$dev283687$app268631$RepeatMode[];
	
	static {
		$SwitchMap$com$mivorio$dev283687$app268631$ShuffleMode = new int[PlayOrder.values().length];
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$ShuffleMode[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		}catch(NoSuchFieldError e1){}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$ShuffleMode[PlayOrder.SHUFFLE.ordinal()] = 2;
		}catch(NoSuchFieldError e1){}
		
		$SwitchMap$com$mivorio$dev283687$app268631$PlaylistError = new int[PlaylistStatus.values().length];
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		}catch(NoSuchFieldError e1){}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		}catch(NoSuchFieldError e1){}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		}catch(NoSuchFieldError e1){}
		
		// For example, PlaybackState.Paused maps to 4 whatever its ordinal is.
		$SwitchMap$com$mivorio$dev283687$app268631$PlaybackState = new int[PlaybackState.values().length];
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		}catch(NoSuchFieldError e1){}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		}catch(NoSuchFieldError e1){}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		}catch(NoSuchFieldError e1){}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		}catch(NoSuchFieldError e1){}
	
		$SwitchMap$com$mivorio$dev283687$app268631$RepeatMode = new int[RepeatMode.values().length];
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$RepeatMode[RepeatMode.OFF.ordinal()] = 1;			
		}catch(NoSuchFieldError e1){}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;			
		}catch(NoSuchFieldError e1){}
		try {
			$SwitchMap$com$mivorio$dev283687$app268631$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;			
		}catch(NoSuchFieldError e1){}
	}
}
