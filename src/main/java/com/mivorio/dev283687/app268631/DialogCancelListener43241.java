/*
 * When the dialog it is attached to is cancelled, it clears Audio43241's showingTrackInfo flag.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class DialogCancelListener43241 implements android.content.DialogInterface.OnCancelListener {

    DialogCancelListener43241(Audio43241 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        audio.showingTrackInfo = false;
    }

    final Audio43241 audio;
}
