/*
 * Holds lookup tables that turn enum constants into small case numbers for switch statements. Each
 * array is indexed by a constant's ordinal and holds the number assigned below. Any slot not
 * assigned keeps Java's default of 0. The static block fills all four tables once, when the class
 * is first used.
 */
package com.mivorio.dev283687.app268631;

final class EnumSwitchMaps3
{

    /**
     * SEQUENTIAL maps to 1 and SHUFFLE to 2.
     */
    static final int $SwitchMap$com$mivorio$dev283687$app268631$PlayOrder[];
    /**
     * Indexed and sized by PlaylistStatus; ERROR_SAVING, ERROR_LOADING and ERROR_EXPANDING get
     * numbers, and every other status stays 0.
     */
    static final int $SwitchMap$com$mivorio$dev283687$app268631$PlaylistError[];
    /**
     * Preparing 1, Stopped 2, Playing 3, Paused 4; for example, the slot at Paused.ordinal() holds
     * 4 whatever that ordinal is.
     */
    static final int $SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[];
    /**
     * OFF 1, ONE_TRACK 2, ALL_TRACKS 3.
     */
    static final int $SwitchMap$com$mivorio$dev283687$app268631$RepeatMode[];

    static 
    {
        $SwitchMap$com$mivorio$dev283687$app268631$PlayOrder = new int[PlayOrder.values().length];
        // Each assignment has its own catch, so a NoSuchFieldError on one constant leaves only
        // that slot at 0 and the others still fill.
        try
        {
            $SwitchMap$com$mivorio$dev283687$app268631$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$mivorio$dev283687$app268631$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        // The PlaylistStatus error values are numbered 1 to 3 in declaration order.
        $SwitchMap$com$mivorio$dev283687$app268631$PlaylistError = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev283687$app268631$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$mivorio$dev283687$app268631$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$mivorio$dev283687$app268631$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        $SwitchMap$com$mivorio$dev283687$app268631$PlaybackState = new int[PlaybackState.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        $SwitchMap$com$mivorio$dev283687$app268631$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev283687$app268631$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$mivorio$dev283687$app268631$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$mivorio$dev283687$app268631$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
    }
}
