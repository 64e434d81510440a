/*
 * Sorts each broadcast by its action string and turns it into calls on the Audio41576 activity.
 * That activity owns every view and helper touched here: the seek bar, time label, loading
 * indicator, blink view, title and list adapter. A state change sets the buttons, indicator and
 * position, then redraws the list. Position, title and error broadcasts each touch only their own
 * views. The receiver keeps no state of its own beyond this one reference.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Applies playback broadcasts to the screen's controls while the service plays its list.
 */
public class AudioServiceReceiver41576 extends BroadcastReceiver {

	/**
	 * Screen whose fields are read and written directly; set once in the constructor.
	 */
	final Audio41576 activity;
	
	public AudioServiceReceiver41576 ( Audio41576 activity ) {
	    super();
	
	    this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Queried on every broadcast rather than cached, so a change of playlist takes effect at
		// the next broadcast.
		if (activity.isServicePlayingPlaylist()) {
			if ("com.mivorio.dev283687.app268631.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.STATE");
				// valueOf needs the exact enum constant name; a missing STATE extra or an unknown
				// name throws instead of being ignored.
				PlaybackState phase = PlaybackState.valueOf(stateName);
				switch (phase) {
					case Preparing:
						// Before the service is bound the title keeps its previous text.
						if (activity.audioService != null) {
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}
						activity.updatePlayPauseButtons(true);
						// Needs both the indicator and the view; after the blink stops, the view
						// is shown explicitly whatever phase it was in.
						if (activity.loadingIndicator != null && activity.blinkView != null) {
							activity.loadingIndicator.stopBlinking();
							activity.blinkView.setVisibility(View.VISIBLE);
						}
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						activity.setCurrentTime("0:00");
						break;
					case Stopped:
						// Stopped may arrive before the seek bar is held, so it is looked up by id
						// here. The other branches skip the reset when it is null.
						if (activity.seekBar == null) {
							activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
						}
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						activity.setCurrentTime("0:00");
						activity.updatePlayPauseButtons(false);
						if (activity.loadingIndicator != null && activity.blinkView != null) {
							activity.loadingIndicator.stopBlinking();
							activity.blinkView.setVisibility(View.VISIBLE);
						}
						// The title is cleared on stop, except when statusText is null or equals
						// the no-track string.
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
							activity.setTrackTitle("");
						}
						break;
					case Playing:
						// Playing lets the activity refresh its controls first, then shows the
						// playing buttons and ends any blink.
						activity.updatePlaybackControls();
						activity.updatePlayPauseButtons(true);
						if (activity.loadingIndicator != null && activity.blinkView != null) {
							activity.loadingIndicator.stopBlinking();
							activity.blinkView.setVisibility(View.VISIBLE);
						}
						break;
					case Paused:
						activity.updatePlayPauseButtons(false);
						// Paused only starts blinking and leaves the blink view's visibility
						// alone, unlike the other three states.
						if (activity.loadingIndicator != null) {
							activity.loadingIndicator.startBlinking();
						}
						break;
				}
				// Runs after every STATE_CHANGED, whatever the state, so the list redraws against
				// the new state; nothing happens before an adapter is set.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev283687.app268631.broadcast.POSITION_CHANGED".equals(action)) {
				// Without a seek bar the position is dropped, time label included; a missing
				// SEEK_POSITION extra reads as 0.
				if (activity.seekBar != null) {
					final int position = intent.getIntExtra("com.mivorio.dev283687.app268631.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(TimeFormatter.formatTime(position));
				}
			} else if ("com.mivorio.dev283687.app268631.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String songTitle = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.NOW_PLAYING_TEXT");			
				// Null or empty text shows the no-track string. Non-empty text while the service
				// is stopped becomes "", unless statusText is null or already equals the no-track
				// string.
				if (songTitle == null || songTitle.length() == 0) {
					songTitle = activity.getString(R.string.no_track);
				} else if (activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped) {
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						songTitle = "";
					}
				}
				activity.setTrackTitle(songTitle);
			} else if ("com.mivorio.dev283687.app268631.broadcast.ERROR".equals(action)) {
				final String message = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.ERROR_MESSAGE");
				// A null message leaves the current title in place.
				if (message != null) {
				    activity.setTrackTitle(message);
				}
			}
		}
	}
}
