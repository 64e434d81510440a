/*
 * Receives the ringtone service's result broadcasts for the activity.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetRingtoneReceiver43243 extends BroadcastReceiver {

	final Audio43243 activity;
	
	public SetRingtoneReceiver43243 ( Audio43243 activity ) {
	    super();
	
	    this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Matches the success and error actions of SetRingtoneService; neither branch runs any
		// statements.
		if ("com.mivorio.dev283687.app268631.SetRingtoneService.RINGTONE_SET".equals(action)) {				
		} else if ("com.mivorio.dev283687.app268631.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
