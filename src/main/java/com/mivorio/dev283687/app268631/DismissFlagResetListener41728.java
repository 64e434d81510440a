/*
 * Clears the screen's trackInfoVisible flag when any button of the dialog this listener is
 * attached to is clicked, whichever button it is.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class DismissFlagResetListener41728 implements DialogInterface.OnClickListener {
    final Audio41728 audio;

    DismissFlagResetListener41728(final Audio41728 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        audio.trackInfoVisible = false;
    }
}
