/*
 * Receives SetRingtoneService's RINGTONE_SET and ERROR broadcasts for the audio screen that
 * registered it in onStart; both actions are matched, but neither changes the screen or shows
 * anything.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetRingtoneReceiver39047 extends BroadcastReceiver {
    final Audio39047 activity;

    public SetRingtoneReceiver39047(Audio39047 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev283687.app268631.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.mivorio.dev283687.app268631.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
