/*
 * A broadcast receiver whose onReceive does nothing with the context or intent it gets.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheServiceReceiver43169 extends BroadcastReceiver {
	
	Audio43169 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
