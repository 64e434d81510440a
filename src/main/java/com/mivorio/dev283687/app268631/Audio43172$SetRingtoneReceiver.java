package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for SetRingtoneService results; neither changes anything here.
 */
public class Audio43172$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio43172 activity;

	@SuppressWarnings("hiding")
	public Audio43172$SetRingtoneReceiver(Audio43172 activity) {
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
