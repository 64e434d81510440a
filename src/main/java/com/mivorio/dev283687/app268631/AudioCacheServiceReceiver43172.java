package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives AudioCacheService broadcasts; has no effect, as in Audio29115.
 */
public class AudioCacheServiceReceiver43172 extends BroadcastReceiver {
	
	Audio43172 activity;

	/**
	 * The body is empty, so a broadcast changes neither the activity nor the service.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
