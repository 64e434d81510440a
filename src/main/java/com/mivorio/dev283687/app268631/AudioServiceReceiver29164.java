/*
 * Feeds AudioService's package-wide broadcasts into an Audio29164 screen's buttons, loading
 * indicator, seek bar, current time, title and list rows. Nothing happens unless the screen's
 * isServicePlayingPlaylist() check passes. STATE_CHANGED is turned back into a PlaybackState and
 * switched on, POSITION_CHANGED follows a finished seek, and NOW_PLAYING_TEXT_CHANGED and ERROR
 * set the title text.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class AudioServiceReceiver29164 extends BroadcastReceiver {

	final Audio29164 activity;

	@SuppressWarnings("hiding")
	public AudioServiceReceiver29164(Audio29164 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		boolean isServicePlayingPlaylist = this.activity.isServicePlayingPlaylist();
		if (isServicePlayingPlaylist) {
			if ("com.mivorio.dev283687.app268631.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.STATE");
				intent.getIntExtra("com.mivorio.dev283687.app268631.extra.PLAYER_TYPE", 0);
				// AudioService.setState sends s.name(), which valueOf turns back into the
				// constant; a missing or unknown name throws.
				PlaybackState state = PlaybackState.valueOf(stateName);
				switch (state) {
				case Preparing:
					if (this.activity.audioService != null) {
						// The text is fetched from the service at handling time; currentItem was
						// set in startItem before Preparing went out.
						this.activity.setTrackTitle(this.activity.audioService
								.getNowPlayingText());
					}
					Audio29164.showPlayPauseButtons(this.activity, true);
					Audio29164.stopLoadingIndicator(this.activity);
					if (this.activity.seekBar != null) {
						this.activity.seekBar.setProgress(0);
					}
					this.activity.setCurrentTime("0:00");
					break;

				case Stopped:
					Audio29164.resetSeekBar(this.activity);
					Audio29164.showPlayPauseButtons(this.activity, false);
					Audio29164.stopLoadingIndicator(this.activity);
					// When the title already reads as the no-track string it is left alone;
					// otherwise it is emptied.
					if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
						this.activity.setTrackTitle("");
					}
					break;

				case Playing:
					Audio29164.isViewTraceEnabled();
					this.activity.updateSeekBar();
					Audio29164.showPlayPauseButtons(this.activity, true);
					Audio29164.stopLoadingIndicator(this.activity);
					break;

				case Paused:
					Audio29164.showPlayPauseButtons(this.activity, false);
					// The loading indicator runs only while paused; the other states stop it.
					Audio29164.startLoadingIndicator(this.activity);
					break;

				default:
					break;
				}
				// Every state reaches this, including the repeated Stopped that NEXT or PREVIOUS
				// send while stopped, so the rows redraw; getListAdapter must return a BaseAdapter
				// or null.
				BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev283687.app268631.broadcast.POSITION_CHANGED".equals(action)) {
				if (this.activity.seekBar != null) {
					int seekPosition = intent.getIntExtra(
							"com.mivorio.dev283687.app268631.extra.SEEK_POSITION", 0);
					// The position extra is milliseconds from the player after the seek, so
					// progress and formatTime both take milliseconds.
					this.activity.seekBar.setProgress(seekPosition);
					this.activity.setCurrentTime(Audio29164.formatTime(seekPosition));
				} else {
					Audio29164.isSeekTraceEnabled();
				}
			} else if ("com.mivorio.dev283687.app268631.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				Audio29164.isNowPlayingTraceEnabled();
				String nowPlayingText = intent
						.getStringExtra("com.mivorio.dev283687.app268631.extra.NOW_PLAYING_TEXT");
				// Null or empty text becomes the no-track string; non-empty text is emptied when
				// the service is Stopped by the time this runs and the title is not the no-track
				// string.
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
					// Without a message the title stays as it was.
					this.activity.setTrackTitle(errorText);
				}
			}
		}
	}
}
