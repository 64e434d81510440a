/*
 * Compares the action of each SetRingtoneService broadcast with the RINGTONE_SET and ERROR names
 * built from SetRingtoneService.PREFIX; the activity is stored, but onReceive never uses it.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for SetRingtoneService results; neither changes anything here.
 */
public class SetRingtoneReceiver43172 extends BroadcastReceiver {

	/**
	 * Kept from construction and not read by onReceive.
	 */
	final Audio43172 activity;

	@SuppressWarnings("hiding")
	public SetRingtoneReceiver43172(Audio43172 activity) {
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
