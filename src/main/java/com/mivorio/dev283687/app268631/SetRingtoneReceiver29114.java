/*
 * Holds an Audio29114 reference and compares each broadcast's action with the ringtone-set and
 * error actions, without updating that activity or the screen.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Listens for SetRingtoneService results for Audio29114; neither changes anything (copy of Audio29115's). */
public class SetRingtoneReceiver29114 extends BroadcastReceiver {

	final Audio29114 activity;

	@SuppressWarnings("hiding")
	public SetRingtoneReceiver29114(Audio29114 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!"com.mivorio.dev283687.app268631.SetRingtoneService.RINGTONE_SET".equals(action)) {
			"com.mivorio.dev283687.app268631.SetRingtoneService.ERROR".equals(action);
		}
	}
}
