package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Has no effect on Audio29114 (copy of Audio29115's). */
public class AudioCacheServiceReceiver29114 extends BroadcastReceiver {
	
	Audio29114 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Whatever the action or extras, every broadcast leads to this one static call on
		// Audio29114.
		Audio29114.isPlaylistTraceEnabled();
	}
}
