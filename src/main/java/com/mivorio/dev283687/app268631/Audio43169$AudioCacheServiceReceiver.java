package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio43169$AudioCacheServiceReceiver extends BroadcastReceiver {
	
	Audio43169 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Audio43169 audio = activity;
	}
}
