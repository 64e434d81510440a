/*
 * Applies AudioService broadcasts to an Audio29115 screen: play/pause buttons, loading indicator,
 * seek bar, current-time text, title and list rows. Because AudioService broadcasts to the whole
 * package, nothing is done unless the screen's isPlayingPlaylist() check passes. State changes
 * pick the controls by PlaybackState, a finished seek moves the bar, and the now-playing and error
 * broadcasts rewrite the title.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class AudioServiceReceiver29115 extends BroadcastReceiver {

	final Audio29115 activity;

	@SuppressWarnings("hiding")
	public AudioServiceReceiver29115(Audio29115 activity) {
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
				// The state name comes from AudioService.setState as s.name(); valueOf throws if
				// the extra is absent or names no constant.
				PlaybackState state = PlaybackState.valueOf(stateName);
				switch (state) {
				case Preparing:
					if (this.activity.audioService != null) {
						// getNowPlayingText is read at handling time; AudioService sets its
						// current item before sending Preparing, so the new track's text is shown.
						this.activity.setTrackTitle(this.activity.audioService
								.getNowPlayingText());
					}
					Audio29115.showPlayPauseButtons(this.activity, true);
					Audio29115.stopLoadingIndicator(this.activity);
					if (this.activity.seekBar != null) {
						this.activity.seekBar.setProgress(0);
					}
					Audio29115.showCurrentTime(this.activity, "0:00");
					break;

				case Stopped:
					Audio29115.resetSeekBar(this.activity);
					Audio29115.showPlayPauseButtons(this.activity, false);
					Audio29115.stopLoadingIndicator(this.activity);
					// The no-track string is kept as it is; any other title is emptied.
					if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
						this.activity.setTrackTitle("");
					}
					break;

				case Playing:
					Audio29115.isPlaybackTraceEnabled();
					this.activity.updateSeekBar();
					Audio29115.showPlayPauseButtons(this.activity, true);
					Audio29115.stopLoadingIndicator(this.activity);
					break;

				case Paused:
					Audio29115.showPlayPauseButtons(this.activity, false);
					// Paused starts the loading indicator, while the other three states stop it.
					Audio29115.startLoadingIndicator(this.activity);
					break;

				default:
					break;
				}
				// Every STATE_CHANGED ends here, so a repeated Stopped sent when NEXT or PREVIOUS
				// only moves the cursor still redraws the rows; the adapter must be a BaseAdapter
				// or null for the cast.
				BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev283687.app268631.broadcast.POSITION_CHANGED".equals(action)) {
				if (this.activity.seekBar != null) {
					int seekPosition = intent.getIntExtra(
							"com.mivorio.dev283687.app268631.extra.SEEK_POSITION", 0);
					// SEEK_POSITION is the player's position in milliseconds after the seek
					// completes; the same value feeds the bar and formatPosition.
					this.activity.seekBar.setProgress(seekPosition);
					Audio29115.showCurrentTime(this.activity, Audio29115.formatPosition(seekPosition));
				} else {
					Audio29115.isSeekTraceEnabled();
				}
			} else if ("com.mivorio.dev283687.app268631.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				Audio29115.isNowPlayingTraceEnabled();
				String nowPlayingText = intent
						.getStringExtra("com.mivorio.dev283687.app268631.extra.NOW_PLAYING_TEXT");
				// Missing or empty text becomes the no-track string; a non-empty text is replaced
				// with an empty one when the service reports Stopped at handling time and the
				// title is not already the no-track string.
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
					// Without a message extra the title is left unchanged.
					this.activity.setTrackTitle(errorText);
				}
			}
		}
	}
}
