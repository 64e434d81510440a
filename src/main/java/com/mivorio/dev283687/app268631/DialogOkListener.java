/*
 * Clears Audio43241's showingTrackInfo flag on any dialog button click; the button index i is
 * ignored.
 */
package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

final class DialogOkListener implements android.content.DialogInterface.OnClickListener {

    DialogOkListener(Audio43241 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        audio.showingTrackInfo = false;
    }

    final Audio43241 audio;
}
