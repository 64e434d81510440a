/*
 * Builds four lookup tables, each sized by its enum's values() and filled in the static
 * initializer. Any ordinal that is not assigned stays 0. For example,
 * playbackStateMap[PlaybackState.Paused.ordinal()] yields 4, and
 * repeatModeMap[RepeatMode.OFF.ordinal()] yields 1.
 */
package com.mivorio.dev283687.app268631;

// Maps enum ordinals to the case numbers used by switches over these enums
final class EnumSwitchMaps5
{
	static final int[] playbackOrderMap = new int[PlayOrder.values().length];
	static final int[] playlistErrorMap;
	static final int[] playbackStateMap;
	static final int[] repeatModeMap;

	static
	{
		// Each store sits in its own try, so a NoSuchFieldError for a constant the enum lacks
		// leaves only that slot at 0, and the remaining entries are still filled.
		try
		{
			playbackOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		}
		catch (NoSuchFieldError ex)
		{
		}
		try
		{
			playbackOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
		}
		catch (NoSuchFieldError ex)
		{
		}
		
		// Each array is allocated just before its entries are written. Only playbackOrderMap is
		// created at its declaration, which runs first.
		playlistErrorMap = new int[PlaylistStatus.values().length];
		try
		{
			playlistErrorMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		}
		catch (NoSuchFieldError ex)
		{
		}
		try
		{
			playlistErrorMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		}
		catch (NoSuchFieldError ex)
		{
		}
		try
		{
			playlistErrorMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		}
		catch (NoSuchFieldError ex)
		{
		}
		
		playbackStateMap = new int[PlaybackState.values().length];
		try
		{
			playbackStateMap[PlaybackState.Preparing.ordinal()] = 1;
		}
		catch (NoSuchFieldError ex)
		{
		}
		try
		{
			playbackStateMap[PlaybackState.Stopped.ordinal()] = 2;
		}
		catch (NoSuchFieldError ex)
		{
		}
		try
		{
			playbackStateMap[PlaybackState.Playing.ordinal()] = 3;
		}
		catch (NoSuchFieldError ex)
		{
		}
		try
		{
			playbackStateMap[PlaybackState.Paused.ordinal()] = 4;
		}
		catch (NoSuchFieldError ex)
		{
		}
		
		repeatModeMap = new int[RepeatMode.values().length];
		try
		{
			repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
		}
		catch (NoSuchFieldError ex)
		{
		}
		try
		{
			repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
		}
		catch (NoSuchFieldError ex)
		{
		}
		try
		{
			repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		}
		catch (NoSuchFieldError ex)
		{
		}
	}
}
