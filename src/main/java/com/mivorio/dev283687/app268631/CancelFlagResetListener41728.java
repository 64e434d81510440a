/*
 * Clears the screen's trackInfoVisible flag when the dialog this listener is attached to is
 * cancelled.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class CancelFlagResetListener41728 implements DialogInterface.OnCancelListener {
    final Audio41728 audio;

    CancelFlagResetListener41728(final Audio41728 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        audio.trackInfoVisible = false;
    }
}
