/*
 * Clears the screen's trackInfoVisible flag when the dialog this listener is attached to is
 * cancelled.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class CancelFlagResetListener41576 implements DialogInterface.OnCancelListener {
    final Audio41576 audio;

    CancelFlagResetListener41576(final Audio41576 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        audio.trackInfoVisible = false;
    }
}
