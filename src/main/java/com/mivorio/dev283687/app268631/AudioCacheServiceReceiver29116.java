/*
 * A broadcast receiver that ignores the intent and only calls the static
 * Audio29116.isPlaylistTraceEnabled, dropping its result.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheServiceReceiver29116 extends BroadcastReceiver {
	
	Audio29116 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Audio29116.isPlaylistTraceEnabled();
	}
}
