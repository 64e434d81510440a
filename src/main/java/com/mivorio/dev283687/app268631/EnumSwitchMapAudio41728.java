/*
 * Holds lookup tables that turn enum constants into fixed case numbers, one int array per enum,
 * indexed by ordinal(). Each array is sized to the enum's current values() length and filled in
 * the static block. A lookup for a listed constant returns its 1-based number, and any other
 * constant returns 0. Every store sits in its own try, so if a named constant no longer exists at
 * run time, the NoSuchFieldError is swallowed and only that entry stays 0 while the rest still
 * load.
 */
package com.mivorio.dev283687.app268631;

final class EnumSwitchMapAudio41728 {
    /**
     * Example: SEQUENTIAL maps to 1 and SHUFFLE to 2 whatever their ordinals are, so reordering
     * the enum leaves these numbers unchanged.
     */
    static final int[] $SwitchMap$com$mivorio$dev283687$app268631$PlayOrder = new int[PlayOrder.values().length];
    /**
     * Indexed by PlaylistStatus ordinals. Only its three ERROR_ constants get numbers, 1 to 3, and
     * any other status reads 0.
     */
    static final int[] $SwitchMap$com$mivorio$dev283687$app268631$PlaylistError;
    static final int[] $SwitchMap$com$mivorio$dev283687$app268631$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev283687$app268631$RepeatMode;

    static {
        try {
            $SwitchMap$com$mivorio$dev283687$app268631$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev283687$app268631$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (final NoSuchFieldError ignored) {
        }
        $SwitchMap$com$mivorio$dev283687$app268631$PlaylistError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$mivorio$dev283687$app268631$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev283687$app268631$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev283687$app268631$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (final NoSuchFieldError ignored) {
        }
        // Example: a lookup at Paused.ordinal() yields 4, while a state not listed here yields 0.
        $SwitchMap$com$mivorio$dev283687$app268631$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev283687$app268631$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (final NoSuchFieldError ignored) {
        }
        // OFF, ONE_TRACK and ALL_TRACKS map to 1, 2 and 3 in that order.
        $SwitchMap$com$mivorio$dev283687$app268631$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev283687$app268631$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev283687$app268631$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev283687$app268631$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (final NoSuchFieldError ignored) {
        }
    }
}
