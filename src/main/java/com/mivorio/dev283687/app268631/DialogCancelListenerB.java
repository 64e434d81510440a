package com.mivorio.dev283687.app268631;

import android.content.DialogInterface;

// Referenced classes of package com.mivorio.dev283687.app268631:
//            Audio43243

final class DialogCancelListenerB implements android.content.DialogInterface.OnCancelListener {

    /**
     * Cancelling the info dialog clears showingTrackInfo so it is not treated as still open.
     */
    DialogCancelListenerB(Audio43243 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        audio.showingTrackInfo = false;
    }

    final Audio43243 audio;
}
