package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio29116$AudioCacheServiceReceiver extends BroadcastReceiver {
	
	Audio29116 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Audio29116.isPlaylistTraceEnabled();
	}
}
