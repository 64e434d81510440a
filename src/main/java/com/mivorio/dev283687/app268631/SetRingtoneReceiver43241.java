/*
 * Matches each action against the RINGTONE_SET and ERROR strings of SetRingtoneService in two
 * branches that do nothing, so Audio43241 is left unchanged.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetRingtoneReceiver43241 extends BroadcastReceiver {

	/**
	 * Held from construction; onReceive does not read it.
	 */
	final Audio43241 activity;
	
	public SetRingtoneReceiver43241 ( Audio43241 activity ) {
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
