/*
 * Turns AudioService broadcasts into changes on an Audio29031 screen's buttons, seek bar, time
 * text, title and list. AudioService sends every event to the whole package, so each one is
 * handled only while the screen's isPlayingPlaylist() check passes. STATE_CHANGED switches on the
 * state name, POSITION_CHANGED follows a completed seek, and NOW_PLAYING_TEXT_CHANGED and ERROR
 * set the title.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class AudioServiceReceiver29031 extends BroadcastReceiver {

	final Audio29031 activity;

	@SuppressWarnings("hiding")
	public AudioServiceReceiver29031(Audio29031 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		boolean isPlayingPlaylist = this.activity.isPlayingPlaylist();
		if (isPlayingPlaylist) {
			if ("com.mivorio.dev283687.app268631.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.STATE");
				intent.getIntExtra("com.mivorio.dev283687.app268631.extra.PLAYER_TYPE", 0);
				// The extra is the PlaybackState name from AudioService.setState; valueOf throws
				// on an unknown name or a missing extra.
				PlaybackState state = PlaybackState.valueOf(stateName);
				switch (state) {
				case Preparing:
					if (this.activity.audioService != null) {
						// The title is read from the service when the broadcast is handled;
						// startItem sets currentItem before it sends Preparing.
						this.activity.setTrackTitle(this.activity.audioService
								.getNowPlayingText());
					}
					Audio29031.showPlayPauseButtons(this.activity, true);
					Audio29031.stopLoadingIndicator(this.activity);
					if (this.activity.seekBar != null) {
						this.activity.seekBar.setProgress(0);
					}
					this.activity.setTimeText("0:00");
					break;

				case Stopped:
					Audio29031.resetSeekBar(this.activity);
					Audio29031.showPlayPauseButtons(this.activity, false);
					Audio29031.stopLoadingIndicator(this.activity);
					// Clearing is skipped when the title already shows the no-track string, so
					// that text stays.
					if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
						this.activity.setTrackTitle("");
					}
					break;

				case Playing:
					this.activity.isViewTraceEnabled();
					this.activity.updateControls();
					Audio29031.showPlayPauseButtons(this.activity, true);
					Audio29031.stopLoadingIndicator(this.activity);
					break;

				case Paused:
					Audio29031.showPlayPauseButtons(this.activity, false);
					this.activity.startBlinking();
					break;

				default:
					break;
				}
				// Runs after every state, so a NEXT or PREVIOUS while stopped, which only resends
				// Stopped, still redraws the rows; the cast needs getListAdapter to return a
				// BaseAdapter or null.
				BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev283687.app268631.broadcast.POSITION_CHANGED".equals(action)) {
				if (this.activity.seekBar != null) {
					int seekPosition = intent.getIntExtra(
							"com.mivorio.dev283687.app268631.extra.SEEK_POSITION", 0);
					// The extra is the player's position in milliseconds after a seek, so progress
					// is set in milliseconds.
					this.activity.seekBar.setProgress(seekPosition);
					this.activity.setTimeText(Audio29031.formatTime(seekPosition));
				} else {
					Audio29031.isSeekTraceEnabled();
				}
			} else if ("com.mivorio.dev283687.app268631.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				Audio29031.isNowPlayingTraceEnabled();
				String nowPlayingText = intent
						.getStringExtra("com.mivorio.dev283687.app268631.extra.NOW_PLAYING_TEXT");
				// A missing or empty text shows the no-track string; otherwise the text is blanked
				// when the service has already stopped by the time this runs, unless the title
				// shows the no-track string.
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
					// A missing message leaves the title as the preceding Stopped left it.
					this.activity.setTrackTitle(errorText);
				}
			}
		}
	}
}
