package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio43241$AudioCacheServiceReceiver extends BroadcastReceiver {
	
	Audio43241 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Audio43241 audio = activity;
	}
}
