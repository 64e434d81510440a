/*
 * Turns the audio service's broadcasts into updates of the audio screen's title, seek bar, time
 * label, play/pause buttons and blinking, but only while that screen's playlist is the one the
 * service holds. State changes arrive as a PlaybackState name and also redraw the list. Position
 * changes move the bar, and now-playing text and error messages go to the title.
 */
package com.mivorio.dev283687.app268631;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class AudioServiceReceiver39047 extends BroadcastReceiver {
    final Audio39047 activity;

    public AudioServiceReceiver39047(Audio39047 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (activity.isPlaylistActive()) {
            if ("com.mivorio.dev283687.app268631.broadcast.STATE_CHANGED".equals(action)) {
                final String state = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.STATE");
                intent.getIntExtra("com.mivorio.dev283687.app268631.extra.PLAYER_TYPE", 0);

                // valueOf throws on a missing or unknown state name.
                switch (PlaybackState.valueOf(state)) {
                    // Preparing: show the new title and the pause button, stop blinking, and reset
                    // the progress to 0:00.
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }

                        activity.updatePlayPauseButtons(true);

                        //-- Refresh UI --//
                        activity.stopBlinking();

                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }

                        activity.setCurrentTime("0:00");

                        break;

                    // Stopped: reset the progress, show play, stop blinking, and clear the title
                    // unless it already shows the no_track text.
                    case Stopped:
                        activity.resetSeekBar();
                        activity.updatePlayPauseButtons(false);
                        activity.stopBlinking();

                        //-- Refresh UI --//
                        final String statusText = activity.statusText;

                        if (statusText != null) {
                            if (!(statusText.equals(activity.getString(R.string.no_track)))) {
                                activity.setTrackTitle("");
                            }
                        }

                        break;

                    case Playing:
                        // Playing: a full updateSeekBar also posts the next one-second position
                        // update.
                        activity.updateSeekBar();
                        activity.updatePlayPauseButtons(true);

                        //-- Refresh UI --//
                        activity.stopBlinking();

                        break;

                    // Paused: show play and make the time label blink.
                    case Paused:
                        activity.updatePlayPauseButtons(false);

                        //-- Refresh UI --//
                        activity.startBlinking();

                        break;
                }

                // The list is redrawn after every state change so that row states follow the
                // player.
                final BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();

                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev283687.app268631.broadcast.POSITION_CHANGED".equals(action)) {
                SeekBar seekBar = activity.seekBar;

                if (seekBar != null) {
                    int pos = intent.getIntExtra("com.mivorio.dev283687.app268631.extra.SEEK_POSITION", 0);

                    seekBar.setProgress(pos);
                    activity.setCurrentTime(TimeFormatter.formatTime(pos));
                }
            } else if ("com.mivorio.dev283687.app268631.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String title = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.NOW_PLAYING_TEXT");

                // Empty text becomes the no_track string. Real text is replaced by an empty title
                // while the service is stopped and the title shows something other than no_track.
                if (title != null && title.length() != 0) {
                    // While stopped, a real track title being shown is cleared
                    if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped
                            && activity.statusText != null
                            && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        title = "";
                    }
                } else {
                    title = activity.getString(R.string.no_track);
                }

                activity.setTrackTitle(title);
            } else if ("com.mivorio.dev283687.app268631.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("com.mivorio.dev283687.app268631.broadcast.ERROR".equals(action)) {
                String error = intent.getStringExtra("com.mivorio.dev283687.app268631.extra.ERROR_MESSAGE");

                // Errors without a message leave the title unchanged.
                if (error != null) activity.setTrackTitle(error);
            }
        }
    }
}
