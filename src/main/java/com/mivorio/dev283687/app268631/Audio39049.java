/*
 * Builds a playlist of tracks and shows it as a list, then sends the user's play, pause, seek and
 * mode choices to AudioService as intents through startService. The playlist is built straight
 * from resource arrays, or, when it is expandable, it is loaded, expanded and saved by
 * Audio39049_PlaylistManager, whose broadcasts come back through PlaylistManagerReceiver39049.
 * onStart binds AudioService and AudioCacheService and registers three broadcast receivers, and
 * onStop undoes each of these, so the service fields are only usable between those two calls.
 * Shuffle and repeat modes are stored in a shared preference file and copied onto both this
 * activity's playlist and the service's playlist. The track info dialog fetches its data with a
 * background task, and its fields, the list scroll and the refresh-progress flag are saved and
 * restored across recreation.
 */
package com.mivorio.dev283687.app268631;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * Playlist screen Audio39049: lists the playlist's tracks and drives playback through a bound
 * AudioService (a copy of Audio43243 under the names its own helpers use).
 */
public class Audio39049 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Dialog ids passed to showDialog; onCreateDialog and onPrepareDialog branch on them, and on 0
	 * for the about dialog.
	 */
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_GETTING_TRACK_INFO = 3;
	
	/**
	 * -1 means the theme color has not been read yet; onCreate asks ActionBarHelper for it only
	 * while the field still holds -1, and the value is then used for the action bar and the
	 * fallback share text.
	 */
	int themeColor = -1;
	/**
	 * Keys in the shared preference file that keeps the shuffle and repeat choices; each value is
	 * stored as the enum constant's name() and read back with valueOf.
	 */
	private final static String KEY_PLAYLIST_MODE = "PLAYLIST_MODE";
	private final static String KEY_REPEAT_MODE = "REPEAT_MODE";
	
	/**
	 * Replaced in onStart by the value PodcastPreferences returns for this context.
	 */
	private PlayerType playerType = PlayerType.STREAM; 
	
	Playlist playlist;
	private TextView totalTimeView;   	
	TextView blinkView;   	
	SeekBar seekBar; 
	private TextView trackTitleView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	
	/**
	 * Added to a list row position to get the playlist index, both when the context menu is built
	 * and when a context item or a row click is handled.
	 */
	private int listOffset;
	boolean cacheServiceBound;
	boolean autoPlay;
	boolean audioServiceBound = false;
	/**
	 * Set as soon as a bind to the audio service is issued, so onStart and playTrack don't bind a
	 * second time before the connection reports back; onStop clears it along with the unbind, even
	 * when the connection never completed.
	 */
	private boolean bindRequested = false;
	AudioService audioService; 
	AudioCacheService cacheService;
	private final Handler handler = new Handler();
	private AudioServiceReceiver39049 audioServiceReceiver;
	private SetRingtoneReceiver39049 ringtoneReceiver;
	/**
	 * List scroll state read in onRestoreInstanceState and applied once in onResume, which then
	 * clears it.
	 */
	private Parcelable listState;
	private MenuItem refreshMenuItem;
	/**
	 * True when refresh progress was asked for before the options menu existed;
	 * onCreateOptionsMenu replays the request once refreshMenuItem is available.
	 */
	private boolean refreshProgressPending;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; onCreate sets it for an
	 * expandable playlist and it is saved and restored with the instance state.
	 */
	private boolean needRefreshAction;
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	private boolean retainingConfig;
	/**
	 * Whether the playlist goes through Audio39049_PlaylistManager rather than being built
	 * directly from resources; it selects the load path in onCreate and the save in onStop.
	 */
	private boolean playlistExpandable;
	boolean blinkOn = false;
	/**
	 * Last text given to setTrackTitle, saved with the instance state so onCreate can put the
	 * title back after recreation.
	 */
	String statusText;
	Runnable progressUpdateTask = new ProgressUpdateTask39049(this);
	/**
	 * The indicator gets a VisibilityToggleTask tied to this instance; the static startBlinking
	 * helper starts it.
	 */
	LoadingIndicator loadingIndicator = new LoadingIndicator(new VisibilityToggleTask(this));  
	private View trackInfoView;
	boolean trackInfoVisible;
	private ServiceConnection cacheConnection = new CacheServiceConnection39049(this);
	TrackInfoTask trackInfoTask;
	/**
	 * Track whose info the progress dialog is fetching; onPrepareDialog reads it, and it is stored
	 * as a Parcelable so a recreated activity can fetch the info again.
	 */
	AudioItem pendingTrack; 
	private CacheSyncTask39049 cacheSyncTask;
	private ImageView backgroundImage;
	private PlaylistManagerReceiver39049 playlistReceiver;
	/**
	 * Contents of the track info dialog, held in fields so onPrepareDialog can fill the view at
	 * any time and onSaveInstanceState can carry them across recreation.
	 */
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoGenre;
	String trackInfoStreamStats;
	String trackInfoDescription;
	
	/**
	 * Created on first use and then reused, so each new status message replaces the text of the
	 * toast already showing instead of queuing another one.
	 */
	private Toast statusToast = null;
	
	/**
	 * Static, so one helper instance is shared by every instance of this activity.
	 */
	private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper( );
	
	private ServiceConnection serviceConnection = new AudioServiceConnection39049(this);

	/**
	 * Composes "title (artist, album, year)" with only the parts that are present, then wraps it
	 * in the listening_to format string. For title "Song", artist "A", no album and year "1999"
	 * the text becomes "Song (A, 1999)"; with only a year it becomes "Song (1999)". A null track
	 * still yields the format string, filled with an empty string.
	 */
	private String buildNowPlayingText(AudioItem track) {
		String nowPlayingText = "";
		if (track != null) {
			String name = track.getTitle();
			if (name != null && name.length() > 0) {
				String artist = track.getArtist();
				String album = track.getAlbum();
				String year = track.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				nowPlayingText = name;
				if (hasArtist || hasAlbum || hasYear) {
					nowPlayingText += " (";
					if (hasArtist) {
						nowPlayingText += artist;
						if (hasAlbum) {
							nowPlayingText += ", " + album;
						}
						if (hasYear) {
							nowPlayingText += ", " + year;
						}
					} else if (hasAlbum) {
						nowPlayingText += album;
						if (hasYear) {
							nowPlayingText += ", " + year;
						}
					} else if (hasYear) {
						nowPlayingText += year;
					}
					nowPlayingText += ")";
				}
				// The URI is added after the title part when the item asks for it, with a space
				// only if there is text before it.
				if (track.shouldAppendUri()) {
					if (nowPlayingText.length() > 0) {
						nowPlayingText += " ";
					}
					nowPlayingText += track.getUri();
				}					
			} else {
				name = track.getUri();
				if (name != null && name.length() > 0) {
					nowPlayingText = track.getUri();
				}				
			}
		}
		return getString(R.string.listening_to, nowPlayingText);
	}	
	
	/**
	 * Asks SetRingtoneService to make the track at trackIndex the ringtone, notification or alarm
	 * sound given by ringtoneType. Each precondition has its own long toast: external storage
	 * mounted, a playlist present, a valid index, a track that is not a live stream, and phone
	 * support when a ringtone is asked for. The outcome arrives later through
	 * SetRingtoneReceiver39049.
	 */
	private void setAsRingtoneItem(int trackIndex, int ringtoneType) {
		String externalStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
			if (playlist != null) {
				AudioItem audioItem = null;
				if (playlist.isValidIndex(trackIndex)) {
					audioItem = playlist.getItem(trackIndex);
				}				
				if (audioItem != null) {
					if (audioItem.getTrackType().isLiveStream()) {
						String message = getString(R.string.unable_to_set_live_stream,
								getRingtoneTypeName(ringtoneType));
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();						
					} else {
						TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
						// A missing TelephonyManager counts as phone support; only PHONE_TYPE_NONE
						// blocks the ringtone type, while notification and alarm sounds are still
						// allowed on such devices.
						boolean isPhoneSupported = tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
						if (!isPhoneSupported && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();									
						} else {
							// The service gets the item itself, the playlist's audio folder and
							// the ringtone type, and is started rather than bound, so it keeps
							// running on its own.
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.mivorio.dev283687.app268631.SetRingtoneService.AUDIO_ITEM", audioItem);
							intent.putExtra("com.mivorio.dev283687.app268631.SetRingtoneService.AUDIO_FOLDER", playlist.getAudioFolder());
							intent.putExtra("com.mivorio.dev283687.app268631.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
							startService(intent);
						}
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}				
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			String message = getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType));
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}					
	}
	
	/**
	 * Puts the playlist into the list, either by creating the adapter once or by handing the new
	 * playlist to the existing one, then restores the scroll position that savePreferences stored.
	 * A null listView skips all of it, including auto-play and the cache sync.
	 */
	void updateList(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				ListAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio39049);
				setListAdapter(adapter);
			} else {
				PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
				if (playlistAdapter != null) {
					playlistAdapter.setPlaylist(playlist);
				}
			}
			
			// listIndex and listTop are the first visible row and its pixel offset, written by
			// savePreferences to the activity's own preferences; the defaults 0, 0 scroll to the
			// top.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);			
				ListView view = getListView();
				view.setSelectionFromTop(index, top);
			}
			
			// Auto-play starts track 0 only when the service is stopped, or paused on a different
			// playlist, so a track already playing or paused in this playlist is not restarted.
			if (autoPlay && playlist != null && audioService != null) {
				boolean servicePlayingThisList = playlist.isSamePlaylist(audioService.getPlaylist());								
				boolean servicePausedOnOtherList = audioService.isPaused() && !servicePlayingThisList;
				if (audioService.isStopped() || servicePausedOnOtherList) {
					playTrack(0);					
				}
				// Cleared whenever the check runs, so auto-play fires at most once per request.
				autoPlay = false;
			}
			syncCache();
		}
	}

	// Restarts the cache-sync task, which reconciles the cached item states with the player.
	final void syncCache() {
		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
		}
		cacheSyncTask = new CacheSyncTask39049();
		cacheSyncTask.activity = this;
		cacheSyncTask.execute();
	}
	
	/**
	 * Any value other than SHUFFLE, including unexpected ones, shows the shuffle-off icon.
	 */
	void updateShuffleIcon(PlayOrder shuffleMode) {
		ImageView iconView = (ImageView) findViewById(R.id.indicator_shuffle);
		if (iconView != null) {
			switch (shuffleMode) {
				case SEQUENTIAL:
					iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
			}
		}
	}
	
	/**
	 * Applies the play order to this activity's playlist and to the service's playlist, persists
	 * it, updates the icon and shows statusMessage if one is given. A null or empty message shows
	 * no toast, which is how the options-menu path stays silent.
	 */
	private void setPlaylistMode(PlayOrder playlistMode, String statusMessage) {
		if (playlist != null) {
			playlist.setPlayOrder(playlistMode);
			if (playlistMode == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlayOrder(playlistMode);
			if (playlistMode == PlayOrder.SHUFFLE) {
				// The service playlist is reshuffled only when its tracks differ from this
				// activity's playlist; when they match, only its play order is set and its current
				// order is kept. With no local playlist the service playlist is always reshuffled.
				boolean playlistsMatch = playlist != null ? servicePlaylist.hasSameTracks(playlist) : false;
				if (!playlistsMatch) {
					servicePlaylist.shuffle();
				}
			}
		}
		updateShuffleIcon(playlistMode);
		// Written with commit, which saves synchronously, so getPlaylistMode called straight after
		// reads the new value.
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev283687.app268631.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(KEY_PLAYLIST_MODE, playlistMode.name());
				editor.commit();
			}
		}
		if (statusMessage != null && statusMessage.length() > 0) {
			showToast(statusMessage);
		}	
	}

	void updateRepeatIcon(RepeatMode repeatMode) {
		ImageView iconView = (ImageView) findViewById(R.id.indicator_repeat);
		if (iconView != null) {
			switch (repeatMode) {
				case OFF:
					iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				default:
					iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
			}
		}
	}

	/**
	 * Sets the repeat mode on the service and the local playlist independently, so either may be
	 * missing, then updates the icon, persists the mode's name and optionally shows a toast.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String statusMessage) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
        }       
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
        updateRepeatIcon(repeatMode);        
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev283687.app268631.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(KEY_REPEAT_MODE, repeatMode.name());
				editor.commit();
			}
		}
		if (statusMessage != null && statusMessage.length() > 0) {
			showToast(statusMessage);
		}
	}

	private void showToast(String statusMessage) {
		if (statusMessage != null && statusMessage.length() > 0) {
			if (statusToast == null) {
            	statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(statusMessage);
				statusToast.show();
			}
		}
	}

	/**
	 * Exactly one of play and pause is visible: pause shows only when isPlaying is true and the
	 * service is playing this activity's playlist, so playback of another playlist still shows
	 * play here. Buttons missing from the layout are skipped.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		boolean showPause = isPlaying && isServicePlayingPlaylist();
    	if (playButton == null) {
    		playButton = (ImageButton) findViewById(R.id.play);
    	}    	
    	if (playButton != null) {
    		if (showPause) {
    			playButton.setVisibility(View.GONE);					    			
    		} else {
    			playButton.setVisibility(View.VISIBLE);
    		}
    	}
    	if (pauseButton == null) {
    		pauseButton = (ImageButton) findViewById(R.id.pause);
    	}
    	if (pauseButton != null) {
    		if (showPause) {
    			pauseButton.setVisibility(View.VISIBLE);
    		} else {
    			pauseButton.setVisibility(View.GONE);
    		}
    	}
	}	

	/**
	 * A track counts as cached when the cache service is bound and the file at its cache path
	 * exists; a null or empty URI or an unbound service gives false.
	 */
	boolean isTrackCached(String uri) {
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getCachePath(uri)).exists();
	}

	// Statics the helpers call.
	static String formatTime(int position) { return TimeFormatter.formatTime(position); }
	static boolean isTrackCached(Audio39049 activity, String uri) { return activity.isTrackCached(uri); }
	static void noOp() { }
	static void clearTrackInfoTask(Audio39049 activity) { activity.trackInfoTask = null; }
	/**
	 * Returns true on every call.
	 */
	static boolean isResumeRequested() { return true; }
	static void clearPendingTrack(Audio39049 activity) { activity.pendingTrack = null; }
	static void resetTrackInfoScroll(Audio39049 activity) { activity.trackInfoScrollY = 0; }
	static void setCurrentTime(Audio39049 activity, String time) { activity.setCurrentTime(time); }
	static void startBlinking(Audio39049 activity) { activity.loadingIndicator.startBlinking(); }
	static void updateModeIndicators(Audio39049 activity) {
		activity.updateShuffleIcon(activity.getPlaylistMode());
		activity.updateRepeatIcon(activity.getRepeatMode());
	}
	static void playFirstTrack(Audio39049 activity) { activity.playTrack(0); }
	static void clearAutoPlay(Audio39049 activity) { activity.autoPlay = false; }
	static void clearCacheService(Audio39049 activity) { activity.cacheService = null; }
	
	/**
	 * Makes track the playlist's current index, gives the playlist to the service and starts
	 * playback of that index with a play intent. The same intent is used for binding when no
	 * binding exists, so the connection callback can update the controls; otherwise the controls
	 * are updated here. Nothing is started when the adapter has no item at that index or the
	 * service is not bound.
	 */
	private void playTrack(int track) {		
		if (playlist != null) {
			playlist.setCurrentIndex(track);
		}
		AudioItem audioItem = (AudioItem) getListAdapter().getItem(track);
		if (audioItem != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.applyPlaylist();
			// The resume request is cleared so the service starts the chosen track instead of
			// resuming a saved state.
			audioService.setResumeRequested(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev283687.app268631.extra.TRACK_INDEX", track);
			startService(intent);					
			// Dropping the cached title view makes updatePlaybackControls look it up again and set
			// the new track's title, since it only sets the title while this field is null.
			trackTitleView = null;
			if (!audioServiceBound) {
				bindRequested = true;
				bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			} else {
				updatePlaybackControls();
			}
		}
	}

	/**
	 * Installs newPlaylist in the service and applies it, carrying over the service's current
	 * track and playback state. When the service's playlist differs from the one shown here and is
	 * not the same playlist as newPlaylist, the method returns without touching the service. A
	 * null service or null newPlaylist does nothing.
	 */
	void setPlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				// Called before each isEquivalent check, once per comparison.
				Playlist.prepareComparison();
				if (!servicePlaylist.isEquivalent(playlist)) {
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					int trackIndex = servicePlaylist.getCurrentIndex();
					// The service's index is trusted only if the item at it is the item the
					// service reports as current. For example, if the service says index 3 but
					// plays a track that newPlaylist holds at index 5, the search by item, then by
					// URI, gives 5; no match leaves -1, and the index is then not applied.
					if (trackIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							trackIndex = newPlaylist.indexOf(currentItem);
							if (trackIndex == -1) {
								trackIndex = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							trackIndex = -1;
						}
					}
					if (newPlaylist.isValidIndex(trackIndex)) {
						newPlaylist.setCurrentIndex(trackIndex);
					}
				}
				// The playback state is copied in every case where the service has a playlist,
				// even when it matched the shown playlist and no index was moved.
				newPlaylist.setPlaybackState(audioService.getPlaybackState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.applyPlaylist();
		}
	}

	private void setTotalTime(String time) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
	}

	/**
	 * Only the three RingtoneManager types have names; any other type throws
	 * IllegalArgumentException, which reaches the caller uncaught.
	 */
	private String getRingtoneTypeName(int type) {
		String name;
		switch (type) {
			case RingtoneManager.TYPE_RINGTONE:
				name = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				name = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				name = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		return name;
	}

	/**
	 * The current-time view is looked up once and kept in blinkView, which the loading indicator
	 * also uses.
	 */
	void setCurrentTime(String time) {
		if (blinkView == null) {
			blinkView = (TextView) findViewById(R.id.time_current); 			
		}
		if (blinkView != null) {
			blinkView.setText(time);
		}
	}

	/**
	 * Records the text in statusText even when the view is missing, so it can still be saved and
	 * restored.
	 */
	final void setTrackTitle(String status) {
		statusText = status;		 
    	if (trackTitleView == null) {
    		trackTitleView = (TextView) findViewById(R.id.track_title);
    	}    	
    	if (trackTitleView != null) {
    		trackTitleView.setText(status);
    	}
	}

	/**
	 * Asks Audio39049_PlaylistManager to expand the playlist from the resource arrays and save it
	 * as Audio39049_playlist.json, and shows refresh progress until the result broadcast arrives.
	 * If the builder returns null, the failure is shown and the list is refreshed with the current
	 * playlist.
	 */
	final void expandPlaylist() {
		Intent expandIntent = new Intent("com.mivorio.dev283687.app268631.Audio39049.PlaylistManager.action.EXPAND", null,
				this.getApplicationContext(), Audio39049_PlaylistManager.class);
		String playlistUri = "Audio39049/playlist_268631_283687_39049";
		Playlist playlist = new PlaylistExpander(this).setId(playlistUri)
			.setPlaylistOrder(PlaylistOrder.AUTOMATIC)
			.setPlayOrder(getPlaylistMode())
			.setRepeatMode(getRepeatMode())
			.setActivityClassName(getClass().getName())
			.build();
		if (playlist != null) {
			// The new playlist is handed over through a static setter before the service starts,
			// so the manager finds it when it handles the intent.
			Audio39049_PlaylistManager.setCurrentPlaylist(playlist);
				
		    expandIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILES_RES_ID", R.array.Audio39049_track_files);
		    expandIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio39049_track_titles);
		    expandIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio39049_track_descriptions);
		    expandIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio39049_track_types);
			expandIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", "Audio39049_playlist.json");
			expandIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			
			startService(expandIntent);				

			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateList(getListView());
		}
	}

	/**
	 * Reads the repeat mode from the shared preference file, defaulting to OFF when nothing is
	 * stored. A stored name that matches no constant makes valueOf throw IllegalArgumentException.
	 * The fallbacks to the playlist, then the service, then OFF run only when no mode was read.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev283687.app268631.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			repeatMode = RepeatMode.valueOf(prefs.getString(KEY_REPEAT_MODE, RepeatMode.OFF.name()));
		}
		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			} else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}
		return repeatMode;
	}
	
	/**
	 * Same lookup as getRepeatMode for the play order, defaulting to SEQUENTIAL when nothing is
	 * stored, with the playlist and then the service as later fallbacks.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder playlistMode = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev283687.app268631.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			playlistMode = PlayOrder.valueOf(prefs.getString(KEY_PLAYLIST_MODE, PlayOrder.SEQUENTIAL.name()));
		}
		if (playlistMode == null) {
			if (playlist != null) {
				playlistMode = playlist.getPlayOrder();
			} else if (audioService != null) {
				playlistMode = audioService.getPlayOrder();
			} else {
				playlistMode = PlayOrder.SEQUENTIAL;
			}
		}
		return playlistMode;
	}
	
	/**
	 * Stores the list's scroll position and, when a playlist exists, its playback state and
	 * current index in the activity's own preferences, which are separate from the shared file
	 * that holds the modes.
	 */
	private void savePreferences() {
		int index = getListView().getFirstVisiblePosition();
		View listItem = getListView().getChildAt(0);
		// The first child's top is the pixel offset of the first visible row; with no rows it is
		// 0. updateList passes these two numbers to setSelectionFromTop.
		int top = (listItem == null) ? 0 : listItem.getTop();		
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);				
				if (playlist != null) {
					PlaybackState playerState = playlist.getPlaybackState();
					editor.putString("playerState", playerState.name());
					int track = playlist.getCurrentIndex();
					editor.putInt("currentTrack", track);
				}
				editor.commit();
			}
		}
	}
	
	/**
	 * True only when both the service and a local playlist exist and the service is playing the
	 * same playlist; most control decisions branch on it.
	 */
	final boolean isServicePlayingPlaylist() {
		boolean equal = false;
		if (audioService != null && playlist != null) {
			equal = playlist.isSamePlaylist(audioService.getPlaylist());
		}
		return equal;
	}

	/**
	 * Builds a plain-text ACTION_SEND intent. While the service has a current track its
	 * now-playing text is used, ignoring the no_track placeholder and appending the URI if the
	 * item asks for it; otherwise the text comes from the playlist's current item. If nothing was
	 * produced, the activity title is shared.
	 */
	private Intent createShareIntent() {
		String nowPlayingText = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			String trackName = audioService.getNowPlayingText();
			boolean hasTrackName = trackName != null && trackName.length() > 0 && !trackName.equals(getString(R.string.no_track));
			if (hasTrackName) {
				nowPlayingText = getString(R.string.listening_to, trackName);
			}
			AudioItem track = audioService.getCurrentItem();
			if (track != null) {
				if (track.shouldAppendUri()) {
					if (nowPlayingText.length() > 0) {
						nowPlayingText += " ";
					}
					nowPlayingText += track.getUri();
				}
			}				
		} else {
			if (playlist != null && playlist.getCurrentIndex() != -1) {
				AudioItem track = playlist.getCurrentItem();
				nowPlayingText = buildNowPlayingText(track);
			}
		}
		if (nowPlayingText.length() == 0) {
			nowPlayingText = getString(R.string.listening_to, ActionBarHelper.getActivityTitle(this, themeColor));
		}
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
		return intent;
	}

	/**
	 * If the refresh item isn't created yet, the request is remembered and replayed by
	 * onCreateOptionsMenu.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshProgressPending = false;
		} else {
			refreshProgressPending = true;
		}		
	}

	/**
	 * Also clears the pending flag, so a recreated menu does not start the progress again.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshProgressPending = false;
	}
	
    /**
     * Refreshes the seek bar, the times, the title and the play and pause buttons from the
     * service. The controls are enabled only while the service is playing this activity's
     * playlist; otherwise the seek bar is just disabled. The seek bar is looked up again on every
     * call because onStop drops it.
     */
    final void updatePlaybackControls() {
    	seekBar = (SeekBar) findViewById(R.id.seekbar);		
		if (seekBar != null) {
			if (audioService != null && isServicePlayingPlaylist()) {						
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack()) { // prepared
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int currentPosition = audioService.getPosition();
					// A position of -1 is shown as 0 with "0:00"; the total time uses the same -1
					// rule.
					if (currentPosition != -1) {
						seekBar.setProgress(currentPosition);
						setCurrentTime(TimeFormatter.formatTime(currentPosition));
					} else {				
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					int totalDuration = audioService.getDuration();
					if (totalDuration != -1) {
						setTotalTime(TimeFormatter.formatTime(totalDuration));
					} else {
						setTotalTime("0:00");
					}						
					// While playing, the progress task runs one second later.
					if (audioService.isPlaying()) {										
						seekBar.postDelayed(progressUpdateTask, 1000);
					}
				} else {
					seekBar.setProgress(0);						
				}
				// A new listener is attached on each refresh, replacing any earlier one.
				seekBar.setOnSeekBarChangeListener(new SeekBarListener39049(this));
				boolean isPlaying = audioService.isPlaying();
				updatePlayPauseButtons(isPlaying);										
			} else {
				seekBar.setEnabled(false);
			}				
		}
    }

    /**
     * Hands the current playlist to Audio39049_PlaylistManager through the static setter, then
     * starts the manager to write it to Audio39049_playlist.json.
     */
    final void savePlaylist() {
    	Intent intent = new Intent("com.mivorio.dev283687.app268631.Audio39049.PlaylistManager.action.SAVE", null, this,
    			Audio39049_PlaylistManager.class);
    	intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", "Audio39049_playlist.json");  
    	Audio39049_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent); // save to file
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {	
		LifecycleTracker.onActivityBackPressed(this);
		
	    super.onBackPressed();
	}

	/**
	 * Sends each control button's action to the service as an intent. Play passes the playlist's
	 * current index, or 0 without a playlist. Prev and next, when the service isn't playing this
	 * playlist, only move the local playlist's cursor and redraw the list, without starting
	 * playback.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();			
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.applyPlaylist();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					int track = playlist != null ? playlist.getCurrentIndex() : 0;
					intent.putExtra("com.mivorio.dev283687.app268631.extra.TRACK_INDEX", track);
					intent.putExtra("com.mivorio.dev283687.app268631.extra.PLAYER_TYPE", 0);
					startService(intent);
					Analytics.trackEvent("Audio", "Play", "Audio39049");
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.prev) {
				if (isServicePlayingPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						playlist.moveToPrevious();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();							
					}
				}				
			} else if (id == R.id.next) {
				if (isServicePlayingPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						playlist.moveToNext(AdvanceReason.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();							
					}
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// The shuffle box toggles between SEQUENTIAL and SHUFFLE, based on the stored mode
				// rather than the playlist's own field.
				PlayOrder playlistMode = getPlaylistMode();
				if (playlistMode == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE, "Shuffle is on.");
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL, "Shuffle is off.");						
				}
			} else if (id == R.id.indicator_repeat_box) {
				// The repeat box cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, each step
				// with its own toast.
				RepeatMode repeatMode = getRepeatMode();					
				switch (repeatMode) {
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
						break;
					case ALL_TRACKS:
						setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
						break;
				}
			}				
		}		
	}

	/**
	 * Dispatches a context menu item by its group id; the item id holds the row position. Unknown
	 * groups, and an item id of -1, go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean processed = false;
		int menuId = item.getItemId();
		if (menuId != -1) {
			processed = true;							
			// The item id is the row position given in onCreateContextMenu, so the offset is added
			// here; with listOffset 10 and row 2 the track index is 12.
			final int trackIndex = listOffset + menuId;
			switch (item.getGroupId()) {
				case 1:
					// Groups 1 to 3 act only while the matching flag is still set, so an item left
					// in a menu after its flag is cleared does nothing.
					if (ringtoneEnabled) {							
						setAsRingtoneItem(trackIndex, RingtoneManager.TYPE_RINGTONE);
					}
					break;
				case 2:
					if (notificationEnabled) {							
						setAsRingtoneItem(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				case 3:
					if (alarmEnabled) {
						setAsRingtoneItem(trackIndex, RingtoneManager.TYPE_ALARM);
					}
					break;
				case 4:						
					Intent shareIntent = null;
					// Shares the chosen track's text rather than the now-playing text, with the
					// activity title as the fallback.
					if (shareEnabled) {
						if (playlist != null) {
							AudioItem audioItem = playlist.getItem(trackIndex);
							if (audioItem != null) {					
								String nowPlayingText = buildNowPlayingText(audioItem);
								if (nowPlayingText.length() == 0) {
									nowPlayingText = getString(R.string.listening_to, ActionBarHelper.getActivityTitle(this, themeColor));
								}
								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
							} else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
					}											
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
					break;						
				case 6:
					if (playlist != null) {
						AudioItem track = playlist.getItem(trackIndex);
						if (track != null) {
							track.getTrackType().isLiveStream();
							// The track is stored before the dialog is shown because
							// onPrepareDialog reads pendingTrack to start the fetch.
							pendingTrack = track;
							showDialog(DIALOG_GETTING_TRACK_INFO);											
						}
					}
					break;
				case 11:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(trackIndex);
						if (audioItem != null) {
							// Downloads only cacheable, non-live tracks. Through the bound cache
							// service, or through a DOWNLOAD intent when it isn't bound, with
							// autoplay set to true in this group.
							if (audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {										
								if (cacheService != null) {
									cacheService.download(audioItem.getUri(), false, true);
								} else {
									String fromUri = audioItem.getUri();
									Intent intent = new Intent("com.mivorio.dev283687.app268631.AudioCache.action.DOWNLOAD", null,
											getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", fromUri);
									intent.putExtra("com.mivorio.dev283687.app268631.extra.AUTOPLAY", true);
									startService(intent);											
								}									
								Analytics.trackEvent("Audio", "Play", "Audio39049");
							}
						}
					}												
					break;
				case 12:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(trackIndex);
						if (audioItem != null) {
							if (audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {										
								// Same download path as group 11, with autoplay set to false.
								if (cacheService != null) {
									cacheService.download(audioItem.getUri(), false, false);
								} else {
									String fromUri = audioItem.getUri();
									Intent intent = new Intent("com.mivorio.dev283687.app268631.AudioCache.action.DOWNLOAD", null,
											getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", fromUri);
									intent.putExtra("com.mivorio.dev283687.app268631.extra.AUTOPLAY", false);
									startService(intent);											
								}									
							}
						}
					}											
					break;
				case 13:
					// Cancelling needs the bound cache service; without it this group does
					// nothing.
					if (playlist != null && cacheService != null) {
						AudioItem audioItem = playlist.getItem(trackIndex);
						if (audioItem != null) {
							cacheService.cancelDownload(audioItem.getUri());
						}
					}
					break;
				// Groups 14 and 15 both play the selected track.
				case 14:
					playTrack(trackIndex);
					Analytics.trackEvent("Audio", "Play", "Audio39049");
					break;							
				case 15:
					playTrack(trackIndex);
					Analytics.trackEvent("Audio", "Play", "Audio39049");
					break;							
				case 16:
					// Pause, like stop in group 17, is sent only when the service is playing this
					// playlist and the selected row is its current track.
					if (audioService != null && playlist != null) {
						boolean isServicePlayingSelectedTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);
						if (isServicePlayingSelectedTrack) {
							audioService.applyPlaylist();
							audioService.setResumeRequested(false);
							Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
							startService(intent);
						}
					}
					break;
				case 17:
					if (audioService != null && playlist != null) {
						boolean isServicePlayingSelectedTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);
						if (isServicePlayingSelectedTrack) {
							audioService.applyPlaylist();
							audioService.setResumeRequested(false);
							Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
							startService(intent);
						}
					}
					break;
				// Restarts the track from the beginning. When it is the playing track, the service
				// seeks to 0; in either case the cache service's saved position for its URI is
				// reset to 0 if the service is bound. The list is redrawn only when something
				// changed.
				case 18:
					if (audioService != null && playlist != null) {
						boolean neededRefresh = false;
						boolean isServicePlayingSelectedTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);
						if (isServicePlayingSelectedTrack) {
							audioService.applyPlaylist();
							audioService.setResumeRequested(false);
							audioService.seekTo(0);																
							if (cacheService != null) {
								String uri = playlist.getItemUri(trackIndex);
								cacheService.setSavedPosition(uri, 0);
							}
							neededRefresh = true;
						} else {
							if (cacheService != null) {
								String uri = playlist.getItemUri(trackIndex);
								cacheService.setSavedPosition(uri, 0);
								neededRefresh = true;
							}
						}
						if (neededRefresh) {
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				// Deletes the cached file through the bound service, or through a DELETE intent
				// when the cache service isn't bound.
				case 19:
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(trackIndex);
						if (audioItem != null) {
							if (cacheService != null) {
								cacheService.deleteCachedFile(audioItem.getUri());
							} else {
								String fromUri = audioItem.getUri();
								Intent intent = new Intent("com.mivorio.dev283687.app268631.AudioCache.action.DELETE", null,
										getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", fromUri);
								startService(intent);											
							}
						}
					}											
					break;
				default:
					processed = false;
			}
		}
		if (!processed) {
			processed = super.onContextItemSelected(item);
		}
		return processed;
	}

	/**
	 * Sets up the layout, the control buttons and the theme, restores the saved dialog and status
	 * state, then obtains the playlist. It is built at once from resources, or requested from
	 * Audio39049_PlaylistManager, whose result arrives later as a broadcast registered in onStart.
	 * Binding to the services is left to onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.audio_list);

		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			// The inflated view keeps no id of its own, so its children are still found through
			// findViewById.
			stub.setInflatedId(-1);
			View v = stub.inflate();
			if (v == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView trackTitleView = (TextView)v.findViewById(R.id.track_title);
				if (trackTitleView != null) {
					try {
						// An IllegalArgumentException from the color parser is swallowed, which
						// leaves the default text color.
						int color = ColorParser.parseColor("#bebebe");
						trackTitleView.setTextColor(color);
					} catch (IllegalArgumentException e) {											
					}
				}
			}
		}		
		
		// The same buttons are looked up lazily in updatePlayPauseButtons; caching them here lets
		// that method skip the lookup.
		if (playButton == null) {
    		playButton = (ImageButton) findViewById(R.id.play);
    	}    	
    	if (playButton != null) {
    		playButton.setOnClickListener(this);
    	}
    	if (pauseButton == null) {
    		pauseButton = (ImageButton) findViewById(R.id.pause);
    	}
    	if (pauseButton != null) {
    		pauseButton.setOnClickListener(this);
    	}		
		
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}

		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}	
		
		View shuffleIcon = findViewById(R.id.indicator_shuffle_box);
		if (shuffleIcon != null) {
			shuffleIcon.setOnClickListener(this);
		}

		View repeatIcon = findViewById(R.id.indicator_repeat_box);
		if (repeatIcon != null) {
			repeatIcon.setOnClickListener(this);
		}
		
		Analytics.init(this);
		
		if (themeColor == -1) {
			themeColor = ActionBarHelper.getThemeColor(this);
		}
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "gallery"));
			ActionBarHelper.applyThemeColor(actionBar, themeColor);
		}

	  	ListView listView = getListView();

	    // Long-pressing a row then calls onCreateContextMenu.
	    registerForContextMenu(listView);
	    
	    backgroundImage = (ImageView) findViewById(R.id.background_image);
	    if (backgroundImage != null) {
	    	Resources resources = getResources();
	    	ImageLoader.loadImage(backgroundImage, resources, R.drawable.audio39049_background_image);
	    }
	    
	    View backgroundFrosting = findViewById(R.id.background_frosting);
	    if (backgroundFrosting != null) {
	    	backgroundFrosting.setBackgroundColor(0x7F333333);
	    }
	    
	    boolean trackInfoPending = false;
	    boolean restoring = savedInstanceState != null;
		if (restoring) {
			trackInfoVisible = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrack = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// The track info dialog counts as pending if it was showing or if a fetch was in
			// progress.
			trackInfoPending = trackInfoVisible;
			if (pendingTrack != null) {
				trackInfoPending = true;						
			}
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoGenre = savedInstanceState.getString("TrackInfoGenre");
			trackInfoStreamStats = savedInstanceState.getString("TrackInfoStreamStats");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			refreshProgressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		// Auto-play stays off on every create; updateList checks this flag once.
		autoPlay = false;
		// When the manager is not already loading or expanding, the playlist is either loaded by
		// the manager or built directly; when it is busy, its result arrives through the receiver.
		if (!Audio39049_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio39049_track_types, R.array.Audio39049_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				
				long maxPlaylistAge = 0L;
				if (!trackInfoVisible && !trackInfoPending) {
					// 24 * 60 * 60 * 1000 = 86,400,000 ms, a one-day maximum age for the saved
					// file. It is passed only when no track info dialog is showing or pending;
					// otherwise 0 is sent.
					maxPlaylistAge = 24 * 60 * 60 * 1000L;
				}			
				Intent loadIntent = new Intent("com.mivorio.dev283687.app268631.Audio39049.PlaylistManager.action.LOAD", null,
						this, Audio39049_PlaylistManager.class);
				loadIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", "Audio39049_playlist.json");
				loadIntent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.MAX_AGE_MILLISECS", maxPlaylistAge); 
				startService(loadIntent);
			} else {	    
				// A playlist that isn't expandable is built synchronously from the four resource
				// arrays, using the stored modes, and shown straight away.
				playlist = new PlaylistExpander(this).setId("Audio39049/playlist_268631_283687_39049")
					.setTrackResources(this, R.array.Audio39049_track_files, R.array.Audio39049_track_titles, R.array.Audio39049_track_descriptions, R.array.Audio39049_track_types)
					.setPlaylistOrder(PlaylistOrder.AUTOMATIC)
					.setPlayOrder(getPlaylistMode())
					.setRepeatMode(getRepeatMode())
					.setActivityClassName(getClass().getName())
					.build();
				updateList(listView);
			}						
		} else {
			// On a fresh start the expandability and refresh-item flags are computed here, because
			// no saved state will supply them.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio39049_track_types, R.array.Audio39049_track_files);
				needRefreshAction = playlistExpandable;
			}

			if (Audio39049_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}				
		}

    	// Makes the hardware volume keys change music volume while this activity is in front.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	
    	LifecycleTracker.onActivityCreated(this);
    	
    	AudioServiceHelper.initialize(this);    	
	}

	/**
	 * Builds the menu for a long-pressed row. A position outside the playlist adds nothing. Each
	 * item's id is the raw row position, and its group id selects the action in
	 * onContextItemSelected. The track info item is added only when the row has an item.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    final int index = info.position + listOffset;
	    boolean validIndex = playlist != null ? playlist.isValidIndex(index) : false;
	    if (!validIndex) {
	    	return;
	    }
	    AudioItem audioItem = playlist != null ? playlist.getItem(index) : null;
	    if (audioItem != null) {
		    menu.setHeaderTitle(audioItem.getTitle());
			menu.add(6, info.position, 0, getString(R.string.audio_context_menu_track_info));
	    } else {
	    	menu.setHeaderTitle(R.string.audio_context_menu_title);
	    }	    
	    if (ringtoneEnabled) {
	    	menu.add(1, info.position, 0, getString(R.string.audio_context_menu_ringtone));
	    }
	    if (notificationEnabled) {
	    	menu.add(2, info.position, 0, getString(R.string.audio_context_menu_notification_sound));
	    }
	    if (alarmEnabled) {
	    	menu.add(3, info.position, 0, getString(R.string.audio_context_menu_alarm_sound));
	    }
	    if (shareEnabled) {
	    	menu.add(4, info.position, 0, getString(R.string.audio_context_menu_share));   	
	    }
	}
	
	/**
	 * Creates the about, track info and progress dialogs by id; other ids go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int dialogId) {
		Dialog dialog;
		switch (dialogId) {
			case 0:
				dialog = DialogFactory.createAboutDialog(this);
				break;
			case DIALOG_TRACK_INFO:				
				LayoutInflater factory = LayoutInflater.from(this);
				// The inflated view is kept in a field because onPrepareDialog fills its text
				// views and onSaveInstanceState reads its scroll position.
				trackInfoView = factory.inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
			    	.setPositiveButton(android.R.string.ok, new DialogClickListener(this))
			    	.setOnCancelListener(new DialogCancelListener(this))
			    	.create();
				break;
			case DIALOG_GETTING_TRACK_INFO:
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				// Cancelling the progress dialog goes to CancelTaskDialogListener, which receives
				// this activity.
				progressDialog.setOnCancelListener(new CancelTaskDialogListener(this));
				break;
			default:
				dialog = super.onCreateDialog(dialogId);
		}
		return dialog;
	}
	
	/**
	 * Inflates the options menu, sets up or removes the share provider and keeps or removes the
	 * refresh item. The share intent is built once here, so it holds the text that applied when
	 * the menu was created.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.audio_list_options_menu, menu);
	    if (shareMenuEnabled) {
	    	MenuItem menuItem = menu.findItem(R.id.share);
	    	if (menuItem != null) {
	    		ShareActionProvider shareActionProvider = (ShareActionProvider) menuItem.getActionProvider();
	    		shareActionProvider.setShareHistoryFileName("share_history.xml");	    		
	    		shareActionProvider.setShareIntent(createShareIntent());
        	}
	    } else {
	        menu.removeItem(R.id.share);
	    }
	    
	    ActionBarHelper.addCommonMenuItems(inflater, menu);

	    // Progress requested before the menu existed is shown now that the refresh item exists.
	    if (needRefreshAction) {
		    refreshMenuItem = menu.findItem(R.id.refresh);
		    if (refreshProgressPending) {		    	
		    	showRefreshProgress();
		    }	    	
	    } else {
	    	refreshMenuItem = null;
	        menu.removeItem(R.id.refresh);
	    }
	    return super.onCreateOptionsMenu(menu);
	}
	
    /**
     * Cancels any running track info fetch and drops the service reference. The background image's
     * drawables are cleared so the view no longer holds them.
     */
    @Override
    protected void onDestroy() {
    	LifecycleTracker.onActivityDestroyed();
    	
    	super.onDestroy();
    	
    	if (trackInfoTask != null) {
    		trackInfoTask.cancel(true);
    		trackInfoTask = null;
    	}
    	pendingTrack = null;
    	
		audioService = null;		
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
    }	

	/**
	 * Plays the clicked row, offset by listOffset; negative indexes are ignored, and the
	 * superclass still gets the click.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int subIndex, long id) {
		final int trackIndex = listOffset + subIndex;
		if (trackIndex >= 0) {
			playTrack(trackIndex);			
			Analytics.trackEvent("Audio", "Play", "Audio39049");
		}
		super.onListItemClick(l, v, subIndex, id);
	}

	/**
	 * Handles the activity's own menu items first. Items not marked processed are offered to
	 * ActionBarHelper and then to the superclass, and the result is true if any of them handled
	 * it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean processed = false;
		int itemId = item.getItemId();
		switch (itemId) {
			case R.id.stop:
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
				processed = true;
				break;
			// The scroll position is saved before expanding, so updateList can restore it when the
			// expanded playlist arrives.
			case R.id.refresh:
				savePreferences();
				expandPlaylist();
				Analytics.trackEvent("Audio", "Refresh", "Audio39049");
				Analytics.logEvent("Audio", "Refresh", null);				
				processed = true;
				break;
			case R.id.share:
				processed = true;
				Intent intent = createShareIntent();
				startActivity(intent);
				break;
			case R.id.shuffle_mode_on:
				setPlaylistMode(PlayOrder.SHUFFLE, null);
				break;
			case R.id.shuffle_mode_off:
				setPlaylistMode(PlayOrder.SEQUENTIAL, null);
				break;
			case R.id.repeat_mode_off:
				// Repeat items count as handled only when a playlist exists; otherwise they pass
				// on to the helper and superclass.
				processed = playlist != null;
				if (processed) {
					setRepeatMode(RepeatMode.OFF, null);
				}
				break;
			case R.id.repeat_mode_single:
				processed = playlist != null;
				if (processed) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
				}
				break;							
			case R.id.repeat_mode_all:
				processed = playlist != null;
				if (processed) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
				}
				break;		
			case R.id.goto_current_track:
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				processed = true;
				break;									
		}
    	boolean handledByHelper = !processed && ActionBarHelper.handleMenuItem(this, item);
    	boolean handledBySuper = false;
    	if (!processed && !handledByHelper) {
    		handledBySuper = super.onOptionsItemSelected(item);
    	}    	
		return processed || handledByHelper || handledBySuper;
	}

	/**
	 * Saves the list position and playlist state on every pause, after the superclass runs.
	 */
	@Override
	protected void onPause() {
		LifecycleTracker.onActivityPausing();
		
		LifecycleTracker.onActivityPaused();
		
		super.onPause();		
		savePreferences();
		retainingConfig = false;
	}

	/**
	 * Fills the track info dialog from the saved fields, or starts the info fetch for the progress
	 * dialog. It runs each time a dialog is shown, including after recreation, which is how a
	 * fetch in progress is restarted from the saved pendingTrack.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog){
	    super.onPrepareDialog(id, dialog);

		if (id == DIALOG_TRACK_INFO) {			
			if (trackInfoVisible && trackInfoView != null) {
				TextView titleTextView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleTextView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleTextView.setText(trackInfoTitle);
					} else {
						titleTextView.setText(getString(R.string.track_has_no_title));							
					}
				}			
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				// Each section's heading, divider line and text are shown together when the value
				// is non-empty, and hidden together otherwise.
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeading != null) artistHeading.setVisibility(View.VISIBLE);
					if (artistLine != null) artistLine.setVisibility(View.VISIBLE);
					if (artistTextView != null) {
						artistTextView.setText(trackInfoArtist);
						artistTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) artistHeading.setVisibility(View.GONE);
					if (artistLine != null) artistLine.setVisibility(View.GONE);
					if (artistTextView != null) artistTextView.setVisibility(View.GONE);
				}
				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null) albumHeading.setVisibility(View.VISIBLE);
					if (albumLine != null) albumLine.setVisibility(View.VISIBLE);
					if (albumTextView != null) {
						albumTextView.setText(trackInfoAlbum);
						albumTextView.setVisibility(View.VISIBLE);							
					}
				} else {
					if (albumHeading != null) albumHeading.setVisibility(View.GONE);
					if (albumLine != null) albumLine.setVisibility(View.GONE);
					if (albumTextView != null) albumTextView.setVisibility(View.GONE);
				}
				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoGenre != null && trackInfoGenre.length() > 0) {
					if (yearHeading != null) yearHeading.setVisibility(View.VISIBLE);
					if (yearLine != null) yearLine.setVisibility(View.VISIBLE);
					if (yearTextView != null) {
						yearTextView.setText(trackInfoGenre);
						yearTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) yearHeading.setVisibility(View.GONE);
					if (yearLine != null) yearLine.setVisibility(View.GONE);
					if (yearTextView != null) yearTextView.setVisibility(View.GONE);
				}
				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastTextView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoStreamStats != null && trackInfoStreamStats.length() > 0) {
					if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.VISIBLE);
					if (shoutcastLine != null) shoutcastLine.setVisibility(View.VISIBLE);
					if (shoutcastTextView != null) {
						shoutcastTextView.setText(trackInfoStreamStats);
						shoutcastTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.GONE);
					if (shoutcastLine != null) shoutcastLine.setVisibility(View.GONE);
					if (shoutcastTextView != null) shoutcastTextView.setVisibility(View.GONE);
				}
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionTextView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descriptionHeading != null) descriptionHeading.setVisibility(View.VISIBLE);
					if (descriptionLine != null) descriptionLine.setVisibility(View.VISIBLE);
					if (descriptionTextView != null) {
						descriptionTextView.setText(trackInfoDescription);
						descriptionTextView.setVisibility(View.VISIBLE);
						// The scroll restore is posted so that it runs after the dialog's layout
						// has been done.
						final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							scrollView.post(new ScrollToPositionTask39049(this, scrollView));
						}
					}
				} else {
					if (descriptionHeading != null) descriptionHeading.setVisibility(View.GONE);
					if (descriptionLine != null) descriptionLine.setVisibility(View.GONE);
					if (descriptionTextView != null) descriptionTextView.setVisibility(View.GONE);
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			final AudioItem trackToExamine = pendingTrack;			
			if (trackToExamine != null) {
				// Live streams get ShortTrackInfoTask with their URI; other tracks get a
				// MediaMetadataCallback and a task chosen by where the file lives.
				if (trackToExamine.getTrackType().isLiveStream()) {
					pendingTrack = trackToExamine;
					ShowTrackInfoCallback shoutcastCallback = new ShowTrackInfoCallback(this, trackToExamine);
					ShortTrackInfoTask task = new ShortTrackInfoTask(shoutcastCallback);
					trackInfoTask = task;
					task.execute(trackToExamine.getUri());
				} else {
					pendingTrack = trackToExamine;
					MediaMetadataCallback callback = new MediaMetadataCallback(this, trackToExamine);
					
					if (trackToExamine.isAsset()) {
						MetadataExtractTask task = new MetadataExtractTask(callback);							
						trackInfoTask = task;
						
						try {
							String pendingTrackUri = trackToExamine.getUri();
							String pendingPlaylistFolder = playlist.getAudioFolder();
							// Asset paths are relative to the playlist's audio folder when it has
							// one: folder "audio" and URI "a.mp3" open "audio/a.mp3".
							if (pendingPlaylistFolder != null && !"".equals(pendingPlaylistFolder)) {
								pendingTrackUri = pendingPlaylistFolder + "/" + pendingTrackUri;
							}								
							AssetFileDescriptor assetFileDescriptor = getAssets().openFd(pendingTrackUri);
							task.execute(assetFileDescriptor);
						} catch (IOException e) {
							e.printStackTrace();
							
							trackInfoTask = null;
							pendingTrack = null;
							
							if (handler != null) {
								handler.post(new AssetErrorTask(this, trackToExamine));
							}
						}							
					} else {							
						TrackInfoLoader task = new TrackInfoLoader(callback);
						trackInfoTask = task;
						task.execute(trackToExamine.getUri());
					}
				}
			} else {
				if (handler != null) {
					handler.post(new UnableToGetInfoTask(this));
				}
				Analytics.logEvent("Audio", "Show Track Info", "Error (AudioItem null)");
			}
		} else if (id == 0) {
			DialogFactory.prepareAboutDialog(dialog);
		}		
	}

	/**
	 * Checks the submenu item that matches each stored mode, so the menu reflects the preference
	 * file rather than the playlist's own fields.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
		if (shuffleMenu != null) {
			SubMenu shuffleSubMenu = shuffleMenu.getSubMenu();
			if (shuffleSubMenu != null) {
				PlayOrder playlistMode = getPlaylistMode();
				int menuItemId = playlistMode == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on; 
				MenuItem checkedMenuItem = shuffleSubMenu.findItem(menuItemId);
				if (checkedMenuItem != null) {
					checkedMenuItem.setChecked(true);
				}
			}
		}
		MenuItem repeatModeMenu = menu.findItem(R.id.repeat_mode);
		if (repeatModeMenu != null) {
			SubMenu repeatModeSubMenu = repeatModeMenu.getSubMenu();
			if (repeatModeSubMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				// Starts at repeat off, so a mode the switch doesn't match checks the off item.
				int menuItemId = R.id.repeat_mode_off; 
				switch (repeatMode) {
					case OFF:
						menuItemId = R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						menuItemId = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						menuItemId = R.id.repeat_mode_all;
						break;
				}
				MenuItem checkedMenuItem = repeatModeSubMenu.findItem(menuItemId);
				if (checkedMenuItem != null) {
					checkedMenuItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();		
		if (playlistExpandable) {
			LifecycleTracker.onActivityRestarted();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The list state is restored here rather than in onRestoreInstanceState, and cleared so it
		// is applied only once.
		if (listState != null) {
			ListView listView = getListView();
			listView.onRestoreInstanceState(listState);
			listState = null;
		}
		
    	LifecycleTracker.onActivityResumed(this);
	}
	
	/**
	 * Sets the flag before the superclass call; onPause resets it.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves the list state and the dialog and refresh fields under the keys that onCreate and
	 * onRestoreInstanceState read back. The scroll position is taken from the dialog view only
	 * while the track info dialog is visible; otherwise the last stored value is written.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		ListView view = getListView();		
		listState = view.onSaveInstanceState();
		outState.putParcelable("listState", listState);
		
		if (pendingTrack != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrack);
		}
		outState.putBoolean("ShowingTrackInfo", trackInfoVisible);
		if (trackInfoVisible && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoGenre", trackInfoGenre);
		outState.putString("TrackInfoStreamStats", trackInfoStreamStats);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", refreshProgressPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds the audio and cache services and registers the receivers for player, ringtone and
	 * playlist-manager broadcasts, then refreshes the controls. Each receiver is registered only
	 * while its field is null, and onStop clears the fields, so each start registers a fresh set.
	 */
	@Override
	protected void onStart() {
    	super.onStart();

		LifecycleTracker.onActivityStarted();		

		ActionBarHelper.refreshTheme(getSupportActionBar(), themeColor);
			
		playerType = PodcastPreferences.getPlayerType(this);		

	    // The bind uses a START action with player type 0. bindRequested prevents a second bind
	    // while the first connection is still pending.
	    if (!audioServiceBound && !bindRequested) {
	    	bindRequested = true;
	    	Intent intent = new Intent("com.mivorio.dev283687.app268631.audio.action.START", null, this, AudioService.class);	    	
	    	intent.putExtra("com.mivorio.dev283687.app268631.extra.PLAYER_TYPE", 0);	    		    	
	    	bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	    }  
	    if (!cacheServiceBound) {
	    	bindService(new Intent("com.mivorio.dev283687.app268631.AudioCache.action.START", null, this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
	    }
	    
	    if (audioServiceReceiver == null) {
	    	IntentFilter filter = new IntentFilter("com.mivorio.dev283687.app268631.broadcast.STATE_CHANGED");
	        filter.addAction("com.mivorio.dev283687.app268631.broadcast.NOW_PLAYING_TEXT_CHANGED");
	        filter.addAction("com.mivorio.dev283687.app268631.broadcast.POSITION_CHANGED");
	        filter.addAction("com.mivorio.dev283687.app268631.broadcast.TRACK_CHANGED");
	        filter.addAction("com.mivorio.dev283687.app268631.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
  	        audioServiceReceiver = new AudioServiceReceiver39049(this);
  	        if (audioServiceReceiver != null) {
  	        	registerReceiver(audioServiceReceiver, filter);
  	        }
	    }
	    
	    if (ringtoneReceiver == null) {
	    	IntentFilter filter = new IntentFilter("com.mivorio.dev283687.app268631.SetRingtoneService.RINGTONE_SET");
	        filter.addAction("com.mivorio.dev283687.app268631.SetRingtoneService.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
  	        ringtoneReceiver = new SetRingtoneReceiver39049(this);
  	        if (ringtoneReceiver != null) {
  	        	registerReceiver(ringtoneReceiver, filter);
  	        }
	    }
	    
	    if (playlistReceiver == null) {
	    	IntentFilter filter = new IntentFilter("com.mivorio.dev283687.app268631.Audio39049.PlaylistManager.broadcast.PLAYLIST_LOADED");
	    	filter.addAction("com.mivorio.dev283687.app268631.Audio39049.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
	    	filter.addAction("com.mivorio.dev283687.app268631.Audio39049.PlaylistManager.broadcast.PLAYLIST_SAVED");
	    	filter.addAction("com.mivorio.dev283687.app268631.Audio39049.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
	        filter.addAction("com.mivorio.dev283687.app268631.Audio39049.PlaylistManager.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        playlistReceiver = new PlaylistManagerReceiver39049(this);
  	        if (playlistReceiver != null) {
  	        	registerReceiver(playlistReceiver, filter);
  	        }
	    }
	    
		// Run here so the controls match the service as soon as it is already bound.
		updatePlaybackControls();
	    
	    Analytics.startSession(this, "Audio");
	}
	
	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding it, cancels
	 * the cache sync, and releases the service bindings and receivers taken in onStart.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (playlistExpandable && !Audio39049_PlaylistManager.isSavingOrExpanding(this)) {
		    savePlaylist();
		}
		
		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}
		
        // A bind that was requested but never connected is unbound too, and both flags are cleared
        // so the next onStart binds again.
        if (audioServiceBound || bindRequested) {
            unbindService(serviceConnection);
        	audioServiceBound = false;
        	bindRequested = false;
        }
        if (cacheServiceBound) {
        	unbindService(cacheConnection);
        	cacheServiceBound = false;
        }
		
	    if (audioServiceReceiver != null) {
	    	unregisterReceiver(audioServiceReceiver);
	    	audioServiceReceiver = null;
	    }
	    if (ringtoneReceiver != null) {
	    	unregisterReceiver(ringtoneReceiver);
	    	ringtoneReceiver = null;
	    }
	    if (playlistReceiver != null) {
	    	unregisterReceiver(playlistReceiver);
	    	playlistReceiver = null;
	    }

    	// Cached views are dropped so the next start looks them up again and
    	// updatePlaybackControls sets the title afresh.
    	trackTitleView = null;
		seekBar = null;
		
		// Clears any refresh progress along with its pending flag.
		hideRefreshProgress();
		
		LifecycleTracker.onActivityStopped();
		
		Analytics.endSession(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}	
}
