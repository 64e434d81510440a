/*
 * A broadcast receiver with an activity field; its onReceive takes no action for any intent.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheServiceReceiver43243 extends BroadcastReceiver {
	
	Audio43243 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
