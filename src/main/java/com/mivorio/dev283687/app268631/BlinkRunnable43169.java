/*
 * Toggles the blink view's visibility once per run, so repeated posting makes it flash.
 */
package com.mivorio.dev283687.app268631;

import android.view.View;

final class BlinkRunnable43169 implements Runnable {
	final Audio43169 activity;

	BlinkRunnable43169(Audio43169 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.blinkView != null) {
			if (activity.nextBlinkVisible) {
				activity.blinkView.setVisibility(View.VISIBLE);
			} else {
				activity.blinkView.setVisibility(View.INVISIBLE);
			}
			// The flag is flipped after use, so the next run shows the opposite state; a null view
			// leaves it unchanged.
			activity.nextBlinkVisible = !activity.nextBlinkVisible;
		}
	}
}
