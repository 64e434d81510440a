/*
 * Matches each action against SetRingtoneService's RINGTONE_SET and ERROR strings in two empty
 * branches; those literals must equal PREFIX plus the suffix for a branch to match.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the ringtone results; takes no action.
 */
public class SetRingtoneReceiver41576 extends BroadcastReceiver {

	/**
	 * Held from construction; onReceive does not read it.
	 */
	final Audio41576 activity;
	
	public SetRingtoneReceiver41576 ( Audio41576 activity ) {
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
