/*
 * Dispatches playback broadcasts by action string to the Audio43172 activity. Most view work goes
 * through static helpers on that class that take the activity as their argument. STATE_CHANGED
 * sets the buttons, indicator and position for the new state and then always redraws the list.
 * Position, title and error broadcasts each change only their own part of the screen. The receiver
 * holds only the activity reference.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Updates the controls from AudioService broadcasts while the service plays this screen's playlist.
 */
public class AudioServiceReceiver43172 extends BroadcastReceiver {

	/**
	 * Set once in the constructor; its seekBar, statusText, audioService and adapter are read
	 * directly.
	 */
	final Audio43172 activity;

	@SuppressWarnings("hiding")
	public AudioServiceReceiver43172(Audio43172 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Evaluated per broadcast, so anything arriving while another playlist plays is ignored.
		boolean isServicePlayingPlaylist = this.activity.isServicePlayingPlaylist();
		if (isServicePlayingPlaylist) {
			if ("com.mivorio.dev283687.app268631.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.STATE");
				intent.getIntExtra("com.mivorio.dev283687.app268631.extra.PLAYER_TYPE", 0);
				// valueOf takes only an exact constant name; a missing STATE extra or an unknown
				// name throws.
				PlaybackState state = PlaybackState.valueOf(stateName);
				switch (state) {
				case Preparing:
					// The title is set only once the service is bound.
					if (this.activity.audioService != null) {
						this.activity.setTrackTitle(this.activity.audioService
								.getNowPlayingText());
					}
					Audio43172.showPlayPauseButtons(this.activity, true);
					Audio43172.stopLoadingIndicator(this.activity);
					if (this.activity.seekBar != null) {
						this.activity.seekBar.setProgress(0);
					}
					Audio43172.setCurrentTime(this.activity, "0:00");
					break;

				case Stopped:
					// Stopped leaves the seek bar reset to the resetSeekBar helper and sets no
					// time label here.
					Audio43172.resetSeekBar(this.activity);
					Audio43172.showPlayPauseButtons(this.activity, false);
					Audio43172.stopLoadingIndicator(this.activity);
					// Clears the title on stop unless statusText is null or equals the no-track
					// string.
					if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
						this.activity.setTrackTitle("");
					}
					break;

				case Playing:
					Audio43172.isViewTraceEnabled();
					// Playing updates the seek bar before the buttons and indicator change.
					this.activity.updateSeekBar();
					Audio43172.showPlayPauseButtons(this.activity, true);
					Audio43172.stopLoadingIndicator(this.activity);
					break;

				case Paused:
					Audio43172.showPlayPauseButtons(this.activity, false);
					// Paused is the only state that starts the blink.
					Audio43172.startBlinking(this.activity);
					break;

				// States without a case change nothing here, but the list still redraws below.
				default:
					break;
				}
				// Follows every STATE_CHANGED; skipped while no adapter is set.
				BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev283687.app268631.broadcast.POSITION_CHANGED".equals(action)) {
				// With no seek bar the position is dropped, time label included; a missing
				// SEEK_POSITION extra gives 0.
				if (this.activity.seekBar != null) {
					int seekPosition = intent.getIntExtra(
							"com.mivorio.dev283687.app268631.extra.SEEK_POSITION", 0);
					this.activity.seekBar.setProgress(seekPosition);
					Audio43172.setCurrentTime(this.activity, Audio43172.formatTime(seekPosition));
				} else {
				}
			} else if ("com.mivorio.dev283687.app268631.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = intent
						.getStringExtra("com.mivorio.dev283687.app268631.extra.NOW_PLAYING_TEXT");
				// Null or empty text shows the no-track string. Non-empty text is blanked only
				// when the service is bound and stopped, statusText is non-null, and statusText
				// differs from the no-track string.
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
				// A null error text leaves the title as is.
				if (errorText != null) {
					this.activity.setTrackTitle(errorText);
				}
			}
		}
	}
}
