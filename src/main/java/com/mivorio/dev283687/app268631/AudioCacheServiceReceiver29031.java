/*
 * A broadcast receiver that ignores the intent and only calls the static
 * Audio29031.isPlaylistTraceEnabled, dropping its result.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheServiceReceiver29031 extends BroadcastReceiver {
	
	Audio29031 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Audio29031.isPlaylistTraceEnabled();
	}
}
