/*
 * Updates Audio29114's controls from AudioService broadcasts, but only while the service is
 * playing that activity's playlist; every other broadcast is ignored. State changes update the
 * title, the play/pause buttons, the seek bar and the blinking indicator, then redraw the list.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/** Updates Audio29114 from AudioService broadcasts about its playlist (copy of Audio29115's). */
public class AudioServiceReceiver29114 extends BroadcastReceiver {

	final Audio29114 activity;

	@SuppressWarnings("hiding")
	public AudioServiceReceiver29114(Audio29114 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Checked once per broadcast, before the action is read, so broadcasts about another
		// playlist change nothing.
		boolean isPlayingPlaylist = this.activity.isPlayingPlaylist();
		if (isPlayingPlaylist) {
			if ("com.mivorio.dev283687.app268631.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.STATE");
				intent.getIntExtra("com.mivorio.dev283687.app268631.extra.PLAYER_TYPE", 0);
				// valueOf throws if the STATE extra is missing or names an unknown state.
				PlaybackState state = PlaybackState.valueOf(stateName);
				switch (state) {
				case Preparing:
					if (this.activity.audioService != null) {
						this.activity.setTrackTitle(this.activity.audioService
								.getNowPlayingText());
					}
					Audio29114.showPlayPauseButtons(this.activity, true);
					Audio29114.stopLoadingIndicator(this.activity);
					if (this.activity.seekBar != null) {
						this.activity.seekBar.setProgress(0);
					}
					Audio29114.showCurrentTime(this.activity, "0:00");
					break;

				case Stopped:
					Audio29114.resetSeekBar(this.activity);
					Audio29114.showPlayPauseButtons(this.activity, false);
					Audio29114.stopLoadingIndicator(this.activity);
					// On stop the title is blanked, unless it already shows the no_track
					// placeholder.
					if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
						this.activity.setTrackTitle("");
					}
					break;

				case Playing:
					Audio29114.isPlaybackTraceEnabled();
					this.activity.updateSeekBar();
					Audio29114.showPlayPauseButtons(this.activity, true);
					Audio29114.stopLoadingIndicator(this.activity);
					break;

				case Paused:
					Audio29114.showPlayPauseButtons(this.activity, false);
					Audio29114.startLoadingIndicator(this.activity);
					break;

				default:
					break;
				}
				// The list is redrawn after every state change, so the rows follow the new state.
				BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev283687.app268631.broadcast.POSITION_CHANGED".equals(action)) {
				if (this.activity.seekBar != null) {
					int seekPosition = intent.getIntExtra(
							"com.mivorio.dev283687.app268631.extra.SEEK_POSITION", 0);
					this.activity.seekBar.setProgress(seekPosition);
					Audio29114.showCurrentTime(this.activity, Audio29114.formatPosition(seekPosition));
				} else {
					Audio29114.isSeekTraceEnabled();
				}
			} else if ("com.mivorio.dev283687.app268631.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				Audio29114.isNowPlayingTraceEnabled();
				String nowPlayingText = intent
						.getStringExtra("com.mivorio.dev283687.app268631.extra.NOW_PLAYING_TEXT");
				// Empty text becomes the no_track placeholder; while the service is stopped, real
				// text is blanked instead.
				if (nowPlayingText == null || nowPlayingText.length() == 0) {
					nowPlayingText = this.activity.getString(R.string.no_track);
				} else if (this.activity.audioService != null
						&& this.activity.audioService.getState() == PlaybackState.Stopped
						&& this.activity.statusText != null
						&& !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
					nowPlayingText = "";
				}
				this.activity.setTrackTitle(nowPlayingText);
			} else if ("com.mivorio.dev283687.app268631.broadcast.TRACK_CHANGED".equals(action)) {

			} else if ("com.mivorio.dev283687.app268631.broadcast.ERROR".equals(action)) {
				String errorText = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.ERROR_MESSAGE");
				if (errorText != null) {
					this.activity.setTrackTitle(errorText);
				}
			}
		}
	}
}
