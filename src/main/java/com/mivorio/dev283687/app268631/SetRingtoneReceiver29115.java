/*
 * Receives SetRingtoneService result broadcasts for Audio29115; onReceive compares the action with
 * the RINGTONE_SET and ERROR names, but no outcome changes the activity or any other state.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetRingtoneReceiver29115 extends BroadcastReceiver {

	/**
	 * Stored at construction; onReceive does not read it.
	 */
	final Audio29115 activity;

	@SuppressWarnings("hiding")
	public SetRingtoneReceiver29115(Audio29115 activity) {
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
