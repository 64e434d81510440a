/*
 * When the dialog it is attached to is cancelled, it clears Audio43243's showingTrackInfo flag.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class DialogCancelListener43243 implements android.content.DialogInterface.OnCancelListener {

    DialogCancelListener43243(Audio43243 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        audio.showingTrackInfo = false;
    }

    final Audio43243 audio;
}
