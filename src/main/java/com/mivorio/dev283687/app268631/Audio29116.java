/*
 * An Android list screen that shows a playlist of audio tracks and drives a separately bound
 * AudioService by sending it start-service intents whose action strings come from the service
 * itself. It also binds an AudioCacheService for downloads, cached-file checks and saved
 * positions. The playlist is either built at once from four string-array resources or, when
 * expandable, loaded, expanded and saved by Audio29116_PlaylistManager, whose broadcasts come back
 * through a receiver registered in onStart. Shuffle and repeat choices are kept in a shared
 * preferences file and copied onto both the local and the service playlist. onStart binds and
 * registers, onStop saves, unbinds and unregisters, and the static helpers give the receivers,
 * connections and tasks built with this activity access to its private state.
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
import android.content.SharedPreferences.Editor;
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
 * List screen for the Audio29116 playlist; a copy of Audio29115 under the names its own helpers use.
 */
public class Audio29116 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * Shared by every instance of this screen; onCreate asks it whether the action bar should show
	 * the home-as-up affordance for the "gallery" key.
	 */
	private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();
	
	/**
	 * Exposed through isResumeRequested; nothing in this class assigns it after initialization, so
	 * it reads true.
	 */
	private static boolean resumeRequested = true;

	/**
	 * Dispatches on view id. Play, pause and stop send an intent to the service's own class using
	 * the action it reports, so the command is handled by the service's start path rather than a
	 * direct call; each is ignored while no service is connected.
	 */
	@Override
	public void onClick(View view) {

		if (view != null) {
			int id = view.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					// The service is given this screen's playlist before the play intent, so that
					// TRACK_INDEX refers to positions in this list and not in whatever list the
					// service held.
					audioService.setPlaylist(playlist);
					audioService.applyPlaylist();
					Intent intent = new Intent(audioService.getPlayAction(), null, this,
							audioService.getClass());
					// With no playlist the index falls back to 0.
					intent.putExtra("com.mivorio.dev283687.app268631.extra.TRACK_INDEX", playlist != null ? playlist
							.getCurrentIndex() : 0);
					// The same player type value 0 is sent by the bind intent in onStart.
					intent.putExtra("com.mivorio.dev283687.app268631.extra.PLAYER_TYPE", 0);

					startService(intent);
					Analytics.trackEvent("Audio", "Play", "Audio29116");
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null,
							this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null,
							this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.prev) {
				// When the service is playing this same playlist, the step is delegated to the
				// service; otherwise only the local cursor moves and the rows are redrawn so the
				// highlighted track changes, without starting audio.
				if (this.isServicePlayingPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null,
							this, audioService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(this,
								R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.next) {
				if (this.isServicePlayingPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null,
							this, audioService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						playlist.advance(AdvanceReason.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(this,
								R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Any order other than SEQUENTIAL is treated as shuffled, so a click switches
				// between the two. These messages are literal text, while the repeat messages come
				// from string resources.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE,
							"Shuffle is on.");
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL,
							"Shuffle is off.");
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Each click moves one step round the cycle OFF to ONE_TRACK to ALL_TRACKS and
				// back to OFF, persisting the new mode and toasting it.
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF,
							getString(R.string.repeat_is_off));
					break;
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;
				default:
					break;
				}
			}
		}

	}

	private ImageView backgroundImage = null;
	private TextView trackTitleView = null;
	/**
	 * Package-private so the static helpers can reach it; looked up lazily by setCurrentTime.
	 */
	TextView currentTimeView = null;
	private TextView timeTotalView = null;
	private ImageButton playButton = null;
	private ImageButton pauseButton = null;
	/**
	 * Reassigned by every updateSeekBar call and cleared in onStop, so users must cope with null.
	 */
	SeekBar seekBar = null;
	/**
	 * When true, the next updateListAdapter call may start track 0 and then clears it, so
	 * auto-play happens at most once per set.
	 */
	boolean autoPlay;

	/**
	 * One reused toast, so quick repeated mode changes replace the visible message instead of
	 * queuing several.
	 */
	private Toast statusToast = null;

	/**
	 * The screen's own copy of the playlist; null until built in onCreate or delivered by the
	 * playlist manager.
	 */
	Playlist playlist = null;
	/**
	 * At most one sync task is kept; syncCache cancels the previous one before starting a new one.
	 */
	private CacheSyncTask cacheSyncTask;

	AudioService audioService = null;
	private AudioServiceReceiver29116 audioServiceReceiver;
	private SetRingtoneReceiver29116 setRingtoneReceiver;
	private PlaylistManagerReceiver29116 playlistManagerReceiver;
	/**
	 * serviceBound is set by the connection; serviceBindRequested marks a bindService call whose
	 * connection may not have arrived yet, so onStart does not bind twice and onStop still
	 * unbinds.
	 */
	boolean serviceBound = false;
	private boolean serviceBindRequested = false;

	/**
	 * The connection object holds this activity so it can fill audioService and serviceBound when
	 * the service connects.
	 */
	private ServiceConnection audioConnection = new AudioServiceConnection29116(this);
	
	private ServiceConnection audioCacheConnection = new AudioCacheConnection(this);
	AudioCacheService audioCacheService = null;

	/**
	 * Cleared in onStop after unbinding the cache service; onStart binds again only while it is
	 * false.
	 */
	boolean cacheServiceBound;
	/**
	 * None of these flags is reassigned here, so the context menu offers only track info and
	 * share, and the share action provider is installed.
	 */
	private boolean ringtoneMenuEnabled = false;
	private boolean notificationMenuEnabled = false;
	private boolean alarmMenuEnabled = false;
	private boolean shareMenuEnabled = true;
	private boolean shareActionEnabled = true;
	/**
	 * Computed in onCreate and carried through instance state; when true, onStop saves the
	 * playlist and onRestart notifies the lifecycle tracker.
	 */
	private boolean playlistExpandable;
	/**
	 * Added to list row positions to get playlist indices; no code here assigns it, so rows and
	 * indices coincide.
	 */
	private int playlistOffset;
	/**
	 * -1 means not yet resolved; onCreate resolves it once from ActionBarHelper.
	 */
	int themeId = -1;
	private boolean retainingConfiguration;
	boolean nextBlinkVisible = false;
	/**
	 * Created while the activity is constructed on the main thread, so tasks posted to it run on
	 * the UI thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Started and stopped only through the static startLoadingIndicator and stopLoadingIndicator
	 * helpers.
	 */
	LoadingIndicator loadingIndicator = new LoadingIndicator(new BlinkTask(this));

	/**
	 * The refresh item exists only after onCreateOptionsMenu; refreshProgressPending records a
	 * request to show the spinner that arrived before the item did, and needRefreshAction decides
	 * whether the item is kept at all.
	 */
	private MenuItem refreshMenuItem;
	private boolean refreshProgressPending;
	private boolean needRefreshAction;
	
	static String formatTime(int position) {
		return TimeFormatter.formatTime(position);
	}

	/**
	 * Static bridge so classes outside this one can trigger the private adapter refresh.
	 */
	static void refreshListAdapter(Audio29116 activity, ListView listView) {
		activity.updateListAdapter(listView);
	}

	static boolean isViewTraceEnabled() {
		return true;
	}

	static boolean isResumeRequested() { return resumeRequested; }

	/**
	 * False when the cache service is not bound or the uri is null or empty; otherwise checks on
	 * disk for the file at the path the cache service computes for that uri.
	 */
	static boolean isTrackCached(Audio29116 activity, String uri) {
		return activity.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(activity.audioCacheService.getCacheFilePath(uri)).exists();
	}

	/**
	 * Hands a freshly delivered playlist to the service while keeping the service's current track.
	 * If the service holds a list that is neither equal to this screen's list nor the same as the
	 * new one, nothing is changed and the service keeps its list. If the service has no list yet,
	 * the new one is set without repositioning.
	 */
	static void syncServicePlaylist(Audio29116 activity, Playlist newPlaylist) {
		if (activity.audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepareComparison();

				// When the service still holds this screen's current list, the new list keeps its
				// own index and only the playback state is copied below.
				boolean currentList = servicePlaylist.isEqualTo(activity.playlist);
				if (!currentList) {
					if (!servicePlaylist.isSameAs(newPlaylist)) {
						return;
					}
					int position = servicePlaylist.getCurrentIndex();
					// The service's index is trusted only while it still points at the service's
					// current item. Example: service index 3 but the item there differs after a
					// reload, so the current item is searched in the new list, first as an item
					// and then by uri.
					if (position == -1
							|| !AudioItem.isSame(servicePlaylist.getItem(position),
									activity.audioService.getCurrentItem())) {
						AudioItem currentAudioItem = activity.audioService.getCurrentItem();
						if (currentAudioItem != null) {
							position = newPlaylist.indexOf(currentAudioItem);
							if (position == -1) {
								position = newPlaylist.indexOfUri(currentAudioItem.getUri());
							}
						} else {
							// With no current item the position stays -1, which isValidIndex
							// rejects, so the new list keeps its own index.
							position = -1;
						}
					}
					if (newPlaylist.isValidIndex(position)) {
						newPlaylist.setCurrentIndex(position);
					}
				}
				newPlaylist.setPlaybackState(activity.audioService.getState());
			}
			// Reached whenever both the service and the new playlist exist, including when the
			// service had no playlist before.
			activity.audioService.setPlaylist(newPlaylist);
			activity.audioService.applyPlaylist();
		}
	}

	static void showPlayPauseButtons(Audio29116 activity, boolean playing) {
		activity.updatePlayPauseButtons(playing);
	}

	static boolean isSeekTraceEnabled() {
		return false;
	}

	static boolean isNowPlayingTraceEnabled() {
		return true;
	}

	/**
	 * These clear helpers reset one field and return the cleared value.
	 */
	static AudioItem clearTrackInfoItem(Audio29116 activity) {
		activity.trackInfoItem = null;
		return null;
	}

	static boolean isPlaylistTraceEnabled() {
		return false;
	}

	static int resetTrackInfoScroll(Audio29116 activity) {
		activity.trackInfoScrollY = 0;
		return 0;
	}

	static TrackInfoTask clearTrackInfoLoader(Audio29116 activity) {
		activity.trackInfoLoader = null;
		return null;
	}


	/**
	 * Does nothing unless both the indicator and the time view exist; after stopping the blink the
	 * time view is made visible again.
	 */
	static void stopLoadingIndicator(Audio29116 activity) {
		if (activity.loadingIndicator != null && activity.currentTimeView != null) {
			activity.loadingIndicator.stopBlinking();
			activity.currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The seek bar is looked up again when onStop has cleared it, then reset to the start with a
	 * "0:00" time label.
	 */
	static void resetSeekBar(Audio29116 activity) {
		if (activity.seekBar == null) {
			activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		}
		if (activity.seekBar != null) {
			activity.seekBar.setProgress(0);
		}
		activity.setCurrentTime("0:00");
	}

	static void startLoadingIndicator(Audio29116 activity) {
		if (activity.loadingIndicator != null) {
			activity.loadingIndicator.startBlinking();
		}
	}

	/**
	 * A paused service is shown by the blinking indicator.
	 */
	static void handlePausedService(Audio29116 activity) { startLoadingIndicator(activity); }

	static void updateModeIndicators(Audio29116 activity) {
		activity.updateShuffleIndicator(activity.getPlaylistMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

	/**
	 * After the service connects, the shuffle and repeat indicators are redrawn from the stored
	 * preferences.
	 */
	static void finishServiceSetup(Audio29116 activity) { updateModeIndicators(activity); }

	static void playFirstTrack(Audio29116 activity) {
		activity.playTrack(0);
	}

	static boolean clearAutoPlay(Audio29116 activity) {
		activity.autoPlay = false;
		return false;
	}

	static CacheStore clearCacheService(Audio29116 activity) {
		activity.audioCacheService = null;
		return null;
	}
	
	/**
	 * Builds "title (album, artist, year)", dropping empty parts; example: title "Song", no album,
	 * artist "Band", year "1999" gives "Song (Band, 1999)". Items that ask for it get a space and
	 * their uri appended. Without a title the uri, or an empty string, is used. The result is
	 * wrapped in the listening_to string resource.
	 */
	private String getNowPlayingText(AudioItem audioItem) {
		String nowPlayingText = "";
		if (audioItem != null) {
			nowPlayingText = audioItem.getTitle();
			
			if (nowPlayingText != null && nowPlayingText.length() > 0) {
				String album = audioItem.getAlbum();
				String artist = audioItem.getArtist();
				String year = audioItem.getYear();
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasAlbum || hasArtist || hasYear) {
					nowPlayingText += " (";
					if (hasAlbum) {
						nowPlayingText += album;
						if (hasArtist) {
							nowPlayingText += (", " + artist);
						}
						if (hasYear) {
							nowPlayingText += (", " + year);
						}
					} else if (hasArtist) {
						nowPlayingText += artist;
						if (hasYear) {
							nowPlayingText += (", " + year);
						}
					} else if (hasYear) {
						nowPlayingText += year;
					}
					nowPlayingText += ")";
				}
				if (audioItem.shouldAppendUri()) {
					if (nowPlayingText.length() > 0)
						nowPlayingText += " ";
					nowPlayingText += audioItem.getUri();
				}
			} else {
				String uri = audioItem.getUri();
				if (uri != null && uri.length() > 0) {
					nowPlayingText = audioItem.getUri();
				} else {
					nowPlayingText = "";
				}
			}
		}
		return getString(R.string.listening_to, nowPlayingText);
	}

	/**
	 * Requires mounted external storage and a valid playlist index. Live streams are refused. On
	 * devices with no phone radio only the ringtone type is refused; notification and alarm still
	 * go ahead. The work is done by SetRingtoneService, whose RINGTONE_SET and ERROR broadcasts
	 * are received by the receiver registered in onStart.
	 */
	private void startSetRingtone(int position, int type) {
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem audioItem = null;
				if (playlist.isValidIndex(position)) {
					audioItem = playlist.getItem(position);
				}
				if (audioItem != null) {
					if (audioItem.getType().isLiveStream()) {
						Toast.makeText(
								this,
								getString(
										R.string.unable_to_set_live_stream,
										getRingtoneTypeName(type)),
								Toast.LENGTH_LONG).show();
					} else {
						boolean setRingtone = true;
						TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						if (tel != null
								&& tel.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
							if (type == RingtoneManager.TYPE_RINGTONE) {
								setRingtone = false;
								Toast.makeText(
										this,
										R.string.unable_to_set_ringtone_on_wifi,
										Toast.LENGTH_LONG).show();
							}
						}

						if (setRingtone) {
							Intent intent = new Intent(this,
									SetRingtoneService.class);
							intent.putExtra(
									"com.mivorio.dev283687.app268631.SetRingtoneService.AUDIO_ITEM",
									audioItem);
							intent.putExtra(
									"com.mivorio.dev283687.app268631.SetRingtoneService.AUDIO_FOLDER",
									playlist.getFolder());
							intent.putExtra(
									"com.mivorio.dev283687.app268631.SetRingtoneService.RINGTONE_TYPE",
									type);
							this.startService(intent);
						}
					}
				} else {
					Toast.makeText(this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					this,
					getString(R.string.unable_to_set_no_external_storage,
							getRingtoneTypeName(type)), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Only the three RingtoneManager types are accepted; any other value throws, including on the
	 * error paths of startSetRingtone, before their toast is shown.
	 */
	private String getRingtoneTypeName(int type) {
		String retval = "";
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			retval = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			retval = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			retval = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return retval;
	}

	/**
	 * The text is kept in statusText so onSaveInstanceState can restore the title after
	 * recreation.
	 */
	final void setTrackTitle(String trackTitle) {
		statusText = trackTitle;
		if (trackTitleView == null)
			trackTitleView = (TextView) findViewById(R.id.track_title);
		if (trackTitleView != null) {
			trackTitleView.setText(trackTitle);
		}
	}
	
	/**
	 * Unlike the non-expandable path in onCreate, the playlist is built without track resources
	 * and passed to the manager, together with the resource ids and file name, for it to expand
	 * and then save. If building fails, the list is rebound to the current playlist and no spinner
	 * is shown.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.action.EXPAND",
				null, getApplicationContext(),
				Audio29116_PlaylistManager.class);
		PlaylistExpander expander = new PlaylistExpander(this);
		Playlist playlist = expander.setId(
				"Audio29116/playlist_268631_283687_29116").setPlaylistOrder(PlaylistOrder.AUTOMATIC).setPlayOrder(
				getPlaylistMode()).setRepeatMode(getRepeatMode()).setActivityClassName(getClass().getName()).build();
		if (playlist == null) {
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		} else {
			// The manager takes the playlist from this static slot, so it must be set before the
			// service is started.
			Audio29116_PlaylistManager.setCurrentPlaylist(playlist);
			intent
					.putExtra(
							"com.mivorio.dev283687.app268631.PlaylistManager.extra.FILES_RES_ID",
							R.array.Audio29116_track_files);
			intent
					.putExtra(
							"com.mivorio.dev283687.app268631.PlaylistManager.extra.TITLES_RES_ID",
							R.array.Audio29116_track_titles);
			intent
					.putExtra(
							"com.mivorio.dev283687.app268631.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
							R.array.Audio29116_track_descriptions);
			intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio29116_track_types);
			intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME",
					"Audio29116_playlist.json");
			
			intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(intent);
			// The spinner stays until hideRefreshProgress is called.
			showRefreshProgress();
		}
	}
	
	/**
	 * The first call creates the adapter; later calls only swap its playlist. The scroll position
	 * saved by saveListPosition is then reapplied, auto-play is considered, and a cache sync is
	 * started.
	 */
	private void updateListAdapter(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this,
						playlist, R.layout.audio_list_row_audio29116));
				
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int firstVis = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				// The scroll is applied to the activity's own list view, not the passed one; the
				// argument only has to be non-null.
				ListView list = getListView();
				list.setSelectionFromTop(firstVis, top);
			}

			// The condition reads as stopped OR (paused AND playing another list). Example: a
			// service paused on this same playlist does not restart, while a stopped service
			// starts track 0.
			if (autoPlay && playlist != null && audioService != null) {
				boolean isPlaylistOnHold = playlist.isSameAs(audioService
						.getPlaylist());
				boolean tapToEnablePlayback = audioService.isStopped();
				if (tapToEnablePlayback || audioService.isPaused()
						&& !isPlaylistOnHold) {
					playTrack(0);
				}
				autoPlay = false;
			}
			syncCache();
		}
	}

	/**
	 * Cancelling with interruption lets an outdated sync stop early; the new task is given the
	 * activity before execute.
	 */
	final void syncCache() {
		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
		}
		cacheSyncTask = new CacheSyncTask();
		cacheSyncTask.activity = this;
		cacheSyncTask.execute();
	}

	/**
	 * Uses the same file name as the LOAD and EXPAND requests, so the next load reads what is
	 * saved here; the playlist goes through the manager's static slot before the service starts.
	 */
	final void savePlaylist() {
		Intent intent = new Intent(
				"com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.action.SAVE", null, this,
				Audio29116_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME",
				"Audio29116_playlist.json");
		Audio29116_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
	
	private PlayerType playerType = PlayerType.STREAM;
	String statusText;

	/**
	 * Null or empty messages are ignored.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}

	/**
	 * The local list is reshuffled on every switch to SHUFFLE. The service's list is reshuffled
	 * only when there is no local list or hasSameTracks reports false against it. The mode is
	 * stored by enum name, and getPlaylistMode reads it back with valueOf.
	 */
	private void setPlaylistMode(PlayOrder playOrder, String message) {
		if (playlist != null) {
			playlist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}		
		Playlist servicePlaylist = null;
		if (audioService != null) {
			servicePlaylist = audioService
					.getPlaylist();
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {				
				boolean newList = playlist != null ? !servicePlaylist
						.hasSameTracks(playlist) : true;
				if (newList) {
					servicePlaylist.shuffle();
				}
			}
		}
		updateShuffleIndicator(playOrder);
		SharedPreferences settings = getSharedPreferences(
				"com.mivorio.dev283687.app268631.AudioActivity", Context.MODE_PRIVATE);
		if (settings != null) {
			Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(
						"PLAYLIST_MODE",
						playOrder.name());
				// commit writes synchronously, so a following getPlaylistMode call reads the new
				// value.
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	private void updateShuffleIndicator(PlayOrder playOrder) {
		ImageView shuffleImage = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleImage != null) {
			switch (playOrder) {
			case SEQUENTIAL:
				shuffleImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
			}
		}
	}

	/**
	 * The default is OFF's name, and valueOf either returns a constant or throws, so the fallbacks
	 * to the playlist, the service and OFF run only when no preferences object is returned.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode value = null;
		SharedPreferences settings = getSharedPreferences(
				"com.mivorio.dev283687.app268631.AudioActivity", Context.MODE_PRIVATE);
		if (settings != null) {
			String valueString = settings.getString("REPEAT_MODE",
					RepeatMode.OFF.name());
			value = RepeatMode.valueOf(valueString);
		}
		if (value == null) {
			if (playlist != null) {
				value = playlist.getRepeatMode();
			} else if (audioService != null) {
				value = audioService.getRepeatMode();
			} else {
				value = RepeatMode.OFF;
			}
		}
		return value;
	}

	/**
	 * The service's mode is changed before the local list's, then the indicator and the stored
	 * preference follow.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		updateRepeatIndicator(repeatMode);
		SharedPreferences settings = getSharedPreferences(
				"com.mivorio.dev283687.app268631.AudioActivity", Context.MODE_PRIVATE);
		if (settings != null) {
			Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Same scheme as getRepeatMode, with SEQUENTIAL as the default name.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder value = null;
		SharedPreferences settings = getSharedPreferences(
				"com.mivorio.dev283687.app268631.AudioActivity", Context.MODE_PRIVATE);
		if (settings != null) {
			String valueString = settings.getString("PLAYLIST_MODE",
					PlayOrder.SEQUENTIAL.name());
			value = PlayOrder.valueOf(valueString);
		}
		if (value == null) {
			if (playlist != null) {
				value = playlist.getPlayOrder();
			} else if (audioService != null) {
				value = audioService.getPlayOrder();
			} else {
				value = PlayOrder.SEQUENTIAL;
			}
		}
		return value;
	}

	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView repeatImage = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatImage != null) {
			switch (repeatMode) {
			case OFF:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
			}
		}
	}
	
	/**
	 * Stores the first visible row and its top child's pixel offset, which is negative when the
	 * row is partly scrolled off, so updateListAdapter can restore the exact scroll. Example: row
	 * 5 scrolled up by 12 pixels stores 5 and -12.
	 */
	private void saveListPosition() {
		ListView list = getListView();
		int listIndex = list.getFirstVisiblePosition();
		View child = list.getChildAt(0);
		int listTop = child == null ? 0 : child.getTop();
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if (settings != null) {
			Editor editor = settings.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * The seek bar is re-found on each call. It is enabled only while the service plays this
	 * screen's playlist; its maximum is the track duration and a position of -1 shows as 0 and
	 * "0:00". While playing, seekRunnable is posted for one second later.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && this.isServicePlayingPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack()) {
					seekBar.setMax(audioService.getDuration());
					// Only filled when no title view is cached; playTrack clears the cached view
					// to force this refresh.
					if (trackTitleView == null) {
						setTrackTitle(audioService
								.getNowPlayingText());
					}
					int position = audioService.getPosition();
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.formatTime(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}

					int duration = audioService.getDuration();
					if (duration != -1) {
						setTotalTime(TimeFormatter.formatTime(duration));
					} else {
						setTotalTime("0:00");
					}

					if (audioService.isPlaying()) {
						seekBar.postDelayed(seekRunnable,
								1000);
					}

				} else {
					seekBar.setProgress(0);
				}
				// A new listener replaces the old one on every call.
				seekBar.setOnSeekBarChangeListener(new SeekBarListener(Audio29116.this));
				updatePlayPauseButtons(audioService.isPlaying());

			} else {
				seekBar.setEnabled(false);
			}
		}

	}

	Runnable seekRunnable = new ProgressUpdateTask(this);

	final void setCurrentTime(String time) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}

	private void setTotalTime(String time) {
		if (timeTotalView == null) {
			timeTotalView = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotalView != null) {
			timeTotalView.setText(time);
		}
	}
	
	/**
	 * Expects the list adapter to be set, since the item is read from it. The service receives
	 * this playlist with resume turned off and a play intent for the index. If not bound yet, it
	 * binds with the same intent; otherwise the seek bar is refreshed at once.
	 */
	private void playTrack(int position) {

		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}

		AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);
		if (audioItem != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.applyPlaylist();
				audioService.setResumeRequested(false);

				Intent intent = new Intent(audioService.getPlayAction(), null,
						this,
						audioService.getClass());
				intent.putExtra(
						"com.mivorio.dev283687.app268631.extra.TRACK_INDEX",
						position);
				startService(intent);
				
				// Clearing the cached view makes updateSeekBar take the title from the service
				// again.
				trackTitleView = null;

				if (!serviceBound) {
					serviceBindRequested = true;
					bindService(intent, audioConnection,
							Context.BIND_AUTO_CREATE);
				} else {
					updateSeekBar();
				}
			}
		}
	}
	
	/**
	 * Exactly one of the two buttons is visible when both exist; pause shows only when playing and
	 * the service holds this screen's playlist.
	 */
	private void updatePlayPauseButtons(boolean playing) {
	
		boolean displayPauseButton = playing && isServicePlayingPlaylist();
		
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (displayPauseButton) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (displayPauseButton) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Compares only playlists; it does not check whether the service is actually playing.
	 */
	final boolean isServicePlayingPlaylist() {
		return audioService != null && playlist != null ? playlist
				.isSameAs(audioService.getPlaylist()) : false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		LifecycleTracker.onActivityBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * The item id carries the list row, set in onCreateContextMenu, and the group id selects the
	 * action. Groups 1 to 3 set a ringtone type, 4 shares, 6 shows track info, 11 and 12 download
	 * with and without auto-play, 13 cancels a download, 14 and 15 play, 16 pauses, 17 stops, 18
	 * rewinds and 19 deletes the cached file. onCreateContextMenu adds only groups 1 to 4 and 6.
	 */
	@Override
	public boolean onContextItemSelected(
			android.view.MenuItem item) {
		boolean result = true;

		int index = item.getItemId();
		if (index != -1) {
		
			index += playlistOffset;
			switch (item.getGroupId()) {
			case 1:
				if (ringtoneMenuEnabled) {
					startSetRingtone(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if (notificationMenuEnabled) {
					startSetRingtone(index,
							RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if (alarmMenuEnabled) {
					startSetRingtone(index,
							RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				if (shareMenuEnabled) {
					Intent shareIntent = null;
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null) {
							String nowPlayingText = getNowPlayingText(audioItem);
							String shareText = nowPlayingText;
							if (shareText.length() == 0) {
								shareText = getString(R.string.listening_to, ActionBarHelper.getActivityTitle(this, themeId));
							}
							shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
							
						} else {
							Toast.makeText(this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this,
								R.string.error_no_playlist, Toast.LENGTH_LONG)
								.show();
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			case 6:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						audioItem.getType().isLiveStream();
						trackInfoItem = audioItem;
						// The progress dialog's prepare step starts the loader, whose callback
						// later fills the track info fields.
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			case 11:
				if (playlist != null) {
					String uri;
					AudioItem audioItem;
					audioItem = playlist.getItem(index);
					// Only cacheable, non-live items are downloaded; with a bound cache service
					// the call is direct, otherwise a DOWNLOAD intent carries the uri and the
					// auto-play flag.
					if (audioItem != null && audioItem.isCacheable()) {
						if (!audioItem.getType().isLiveStream()) {
							if (audioCacheService != null) {
								uri = audioItem.getUri();
								audioCacheService.download(uri, false, true);
							} else {
								uri = audioItem.getUri();
								Intent intent = new Intent(
										"com.mivorio.dev283687.app268631.AudioCache.action.DOWNLOAD",
										null,
										getApplicationContext(),
										AudioCacheService.class);
								intent
										.putExtra(
												"com.mivorio.dev283687.app268631.extra.FROM_URI",
												uri);
								intent.putExtra(
										"com.mivorio.dev283687.app268631.extra.AUTOPLAY", true);
								startService(intent);
							}
							Analytics.trackEvent("Audio", "Play", "Audio29116");
						}
					}
				}
				break;
			case 12:
				if (playlist != null) {
					String uri;
					AudioItem audioItem;
					audioItem = playlist.getItem(index);
					if (audioItem != null && audioItem.isCacheable()) {
						if (!audioItem.getType().isLiveStream()) {
							if (audioCacheService != null) {
								uri = audioItem.getUri();
								audioCacheService.download(uri, false, false);
							} else {
								uri = audioItem.getUri();
								Intent intent = new Intent(
										"com.mivorio.dev283687.app268631.AudioCache.action.DOWNLOAD",
										null,
										getApplicationContext(),
										AudioCacheService.class);
								intent
										.putExtra(
												"com.mivorio.dev283687.app268631.extra.FROM_URI",
												uri);
								intent.putExtra(
										"com.mivorio.dev283687.app268631.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
				}
				break;
			case 13:
				if (playlist != null && audioCacheService != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem
								.getUri());
					}
				}
				break;
			
			case 14:
				playTrack(index);
				Analytics.trackEvent("Audio", "Play", "Audio29116");
				break;
			case 15:
				playTrack(index);
				Analytics.trackEvent("Audio", "Play", "Audio29116");
				break;
			case 16:
				if (audioService != null && playlist != null) {
					// Pause and stop act only when the row is the current item of the playlist the
					// service is holding.
					boolean isCurrentItem = playlist.isSameAs(audioService
							.getPlaylist()) && playlist.isCurrentIndex(index);
					if (isCurrentItem) {
						audioService.applyPlaylist();
						audioService.setResumeRequested(false);

						Intent intent = new Intent(audioService.getPauseAction(), null,
								this, audioService.getClass());
						startService(intent);
					}
				}
				break;
			case 17:
				if (audioService != null && playlist != null) {
					boolean isCurrentItem = playlist.isSameAs(audioService
							.getPlaylist()) && playlist.isCurrentIndex(index);
					if (isCurrentItem) {
						audioService.applyPlaylist();
						audioService.setResumeRequested(false);

						Intent intent = new Intent(audioService.getStopAction(), null,
								this, audioService.getClass());
						startService(intent);
					}
				}
				break;
			case 18:
				if (audioService != null && playlist != null) {
					boolean isCurrentItem = playlist.isSameAs(audioService
							.getPlaylist()) && playlist.isCurrentIndex(index);
					boolean needListUpdate = false;
					// The current item is rewound in the service and its saved position reset; any
					// other row only has its saved position reset, which needs a bound cache
					// service. The rows are redrawn only when something changed.
					if (isCurrentItem) {
						audioService.applyPlaylist();
						audioService.setResumeRequested(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.setSavedPosition(playlist.getItemUri(index), 0);
						}
						needListUpdate = true;
					} else {
						if (audioCacheService != null) {
							audioCacheService.setSavedPosition(playlist.getItemUri(index), 0);
							needListUpdate = true;
						}
					}
					if (needListUpdate) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19:
				if (playlist != null) {
					String uri;
					AudioItem audioItem;
					audioItem = playlist.getItem(index);
					if (audioItem != null) {
						if (audioCacheService != null) {
							uri = audioItem.getUri();
							audioCacheService.deleteCachedFile(uri);
						} else {
							uri = audioItem.getUri();
							Intent intent = new Intent(
									"com.mivorio.dev283687.app268631.AudioCache.action.DELETE",
									null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.mivorio.dev283687.app268631.extra.FROM_URI",
									uri);
							startService(intent);
						}
					}
				}
				break;
			default:
				result = super.onContextItemSelected(item);
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Menu item ids are raw row positions; the offset is added here for the lookup and again
		// in onContextItemSelected.
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = info.position + playlistOffset;
		if (playlist != null && playlist.isValidIndex(index)) {
			AudioItem audioItem = playlist.getItem(index);
			// Track info is offered only when the item exists; otherwise a generic header is used.
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneMenuEnabled) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationMenuEnabled) {
				menu.add(2, info.position, 0,
						R.string.audio_context_menu_notification_sound);
			}
			if (alarmMenuEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareMenuEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}
	
	/**
	 * The track info fields are filled by loader callbacks and carried through instance state, so
	 * the dialog can be rebuilt after recreation.
	 */
	private View trackInfoView;
	int trackInfoScrollY;
	AudioItem trackInfoItem;
	String trackInfoTitle;
	String trackInfoArtist;
	String trackInfoAlbum;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	boolean showingTrackInfo;
	TrackInfoTask trackInfoLoader;
	
	private static final int DIALOG_ABOUT = 0;
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_GETTING_TRACK_INFO = 3;
	
	/**
	 * Managed dialogs are built once per id and reused; per-show content is set in
	 * onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ABOUT:
			dialog = DialogFactory.createAboutDialog(this);
			break;

		case DIALOG_TRACK_INFO:
			
			// Kept in a field so onPrepareDialog and onSaveInstanceState can reach the dialog's
			// views.
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);		
			
			dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(
					android.R.string.ok, new TrackInfoDismissListener(Audio29116.this)).setOnCancelListener(
					new TrackInfoCancelListener(Audio29116.this)).create();
			
			break;
		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			String text = getString(R.string.getting_track_info);
			progressDialog.setMessage(text);
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new LoadingCancelListener(Audio29116.this));
			
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Sets up the views, click targets, action bar and background, restores track info state, then
	 * either starts a playlist load or builds the playlist directly.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);


		ViewStub viewStub = (ViewStub) findViewById(R.id.music_controls);
		if (viewStub != null) {
			viewStub.setLayoutResource(R.layout.music_controls);
			// -1 is View.NO_ID, so the inflated controls keep the id from their own layout.
			viewStub.setInflatedId(-1);
			View musicControls = viewStub.inflate();
			if (musicControls == null) {
				viewStub.setVisibility(View.GONE);
			} else {
				TextView trackTitleText = (TextView) musicControls.findViewById(R.id.track_title);
				if (trackTitleText != null) {
					// If the colour cannot be parsed, the title keeps its default colour.
					try {
						int color = ColorParser.parseColor("#bebebe");
						trackTitleText.setTextColor(color);
					} catch (IllegalArgumentException iae) {
					}
				}
			}
		}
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
		ImageButton button = (ImageButton) findViewById(R.id.prev);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (ImageButton) findViewById(R.id.next);
		if (button != null) {
			button.setOnClickListener(this);
		}

		View indicator = findViewById(R.id.indicator_shuffle_box);
		if (indicator != null) {
			indicator.setOnClickListener(this);
		}
		indicator = findViewById(R.id.indicator_repeat_box);
		if (indicator != null) {
			indicator.setOnClickListener(this);
		}

		Analytics.initialize(this);

		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "gallery"));
			ActionBarHelper.applyTheme(actionBar, themeId);
		}

		ListView list = getListView();
		registerForContextMenu(list);

		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio29116_background_image);
		}

		View backgroundOverlay = findViewById(R.id.background_frosting);
		if (backgroundOverlay != null) {
			// ARGB value with about half alpha over dark grey, dimming the background image.
			backgroundOverlay.setBackgroundColor(0x7f333333);
		}

		autoPlay = false;

		boolean shouldShowTrackInfo = false;
		// A saved GettingTrackInfo item means a track info request was under way, and the progress
		// dialog's prepare step will start it again.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			if (trackInfoItem != null) {
				shouldShowTrackInfo = true;
			}
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			refreshProgressPending = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState
					.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState
					.getBoolean("PlaylistIsExpandable");
		}

		// If the manager is already loading, as after a rotation, no new request is sent.
		// Otherwise an expandable playlist is requested from the manager and arrives by broadcast,
		// and a fixed one is built from the four arrays and bound at once.
		if (!Audio29116_PlaylistManager.isLoading(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio29116_track_types,
					R.array.Audio29116_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// 86400000 ms is 24 × 60 × 60 × 1000, one day. While track info is showing or
				// pending, the age is 0.
				long maxAgeMillisecs = showingTrackInfo || shouldShowTrackInfo ? 0L
						: 86400000L;
				Intent intent = new Intent(
						"com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.action.LOAD", null,
						this, Audio29116_PlaylistManager.class);
				intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME",
						"Audio29116_playlist.json");
				intent
						.putExtra(
								"com.mivorio.dev283687.app268631.PlaylistManager.extra.MAX_AGE_MILLISECS",
								maxAgeMillisecs);
				startService(intent);

			} else {

				PlaylistExpander expander = new PlaylistExpander(this);
				playlist = expander
						.setId("Audio29116/playlist_268631_283687_29116").setTrackResources(
								this,
								R.array.Audio29116_track_files,
								R.array.Audio29116_track_titles,
								R.array.Audio29116_track_descriptions,
								R.array.Audio29116_track_types).setPlaylistOrder(
								PlaylistOrder.AUTOMATIC).setPlayOrder(
								getPlaylistMode()).setRepeatMode(getRepeatMode()).setActivityClassName(getClass().getName()).build();

				updateListAdapter(list);
			}
		} else {
			// Flags are recomputed only on a fresh start; after recreation the saved values stand.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio29116_track_types,
						R.array.Audio29116_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Audio29116_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		// Volume keys on this screen adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LifecycleTracker.onActivityCreated(this);
		AudioServiceHelper.setup(this);
	}
	
	/**
	 * Cancels any track info load and releases the service reference and the background drawable.
	 */
	@Override
	protected void onDestroy() {
		LifecycleTracker.onActivityDestroyed();
		super.onDestroy();

		if (trackInfoLoader != null) {
			trackInfoLoader.cancel(true);
			trackInfoLoader = null;
		}
		trackInfoItem = null;
		
		audioService = null;
		
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The row position plus the offset gives the playlist index; negative results are ignored.
		int index = position + playlistOffset;
		if (index >= 0) {
			playTrack(index);
			Analytics.trackEvent("Audio", "Play", "Audio29116");
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected void onPause() {
		LifecycleTracker.onActivityPausing();

		LifecycleTracker.onActivityPaused();
		
		super.onPause();

		// Saved on every pause so updateListAdapter can restore the scroll when the list is next
		// bound.
		saveListPosition();

		retainingConfiguration = false;
	}

	/**
	 * For track info, each of the five sections (artist, album, year, shoutcast, description)
	 * shows or hides its heading, rule and text together depending on whether its value is
	 * non-empty. For the progress dialog, a loader is chosen by item kind and started, and this
	 * runs on every show.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		super.onPrepareDialog(id, dialog);

		switch (id) {
		case DIALOG_TRACK_INFO:
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleText.setText(trackInfoTitle);
					} else {
						String noTitle = getString(R.string.track_has_no_title);
						titleText.setText(noTitle);
					}
				}

				View headingView = trackInfoView.findViewById(R.id.artist_heading);
				View lineView = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (artistText != null) {
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (artistText != null) {
						artistText.setVisibility(View.GONE);
					}
				}

				headingView = trackInfoView.findViewById(R.id.album_heading);
				lineView = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (albumText != null) {
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				} else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (albumText != null) {
						albumText.setVisibility(View.GONE);
					}
				}

				headingView = trackInfoView.findViewById(R.id.year_heading);
				lineView = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (yearText != null) {
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				} else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (yearText != null) {
						yearText.setVisibility(View.GONE);
					}
				}

				headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
				lineView = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (shoutcastText != null) {
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				} else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (shoutcastText != null) {
						shoutcastText.setVisibility(View.GONE);
					}
				}

				headingView = trackInfoView
						.findViewById(R.id.description_heading);
				lineView = trackInfoView.findViewById(R.id.description_line);
				TextView descText = (TextView) trackInfoView
						.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (headingView != null) {
						headingView.setVisibility(View.VISIBLE);
					}

					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (descText != null) {
						descText.setText(trackInfoDescription);
						descText.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted so the saved scroll offset is applied after the dialog has
							// been laid out.
							scrollView.post(new ScrollToPositionTask(Audio29116.this, scrollView));
						}
					}
				} else {
					if (headingView != null) {
						headingView.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (descText != null) {
						descText.setVisibility(View.GONE);
					}
				}
			}
			break;

		case DIALOG_GETTING_TRACK_INFO: {
			AudioItem trackInfoItem = this.trackInfoItem;
			if (trackInfoItem != null) {
				// Live streams use the short loader on the uri; asset items read metadata from an
				// asset file descriptor; other items use the general loader on the uri.
				if (trackInfoItem.getType().isLiveStream()) {
					this.trackInfoItem = trackInfoItem;
					InfoTrackInfoCallback trackInfoCallback = new InfoTrackInfoCallback(this, trackInfoItem);
					ShortTrackInfoTask task = new ShortTrackInfoTask(trackInfoCallback);
					trackInfoLoader = task;
					task.execute(trackInfoItem.getUri());
				} else {
					this.trackInfoItem = trackInfoItem;
					TrackInfoCallback29116 trackInfoCallback = new TrackInfoCallback29116(this, trackInfoItem);
					if (trackInfoItem.isAsset()) {
						MetadataExtractTask task = new MetadataExtractTask(trackInfoCallback);
						trackInfoLoader = task;
						try {
							String path = trackInfoItem.getUri();
							String folder = playlist.getFolder();
							// Example: folder "audio" and uri "a.mp3" open "audio/a.mp3"; a null
							// or empty folder opens the uri alone.
							if (folder != null && !"".equals(folder)) {
								path = folder + "/" + path;
							}
							task.execute(getAssets().openFd(path));
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoLoader = null;
							this.trackInfoItem = null;

							if (handler != null) {
								handler.post(new TrackInfoErrorTask(Audio29116.this, trackInfoItem));
							}

						}
					} else {
						TrackInfoLoader task = new TrackInfoLoader(trackInfoCallback);
						trackInfoLoader = task;
						task.execute(trackInfoItem.getUri());
					}
				}
			} else {
				// With no item, an error toast is posted and the event is reported.
				if (handler != null) {
					handler.post(new TrackInfoErrorToast(Audio29116.this));
				}
				Analytics.reportEvent("Audio", "Show Track Info", "Error (AudioItem null)");
			}
		}
			break;

		case DIALOG_ABOUT:
			DialogFactory.prepareAboutDialog(dialog);
			break;

		}
	}

	/**
	 * Checks the submenu entries that match the stored shuffle and repeat modes each time the menu
	 * is shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
		if (menuItem != null) {
			SubMenu subMenu = menuItem.getSubMenu();
			if (subMenu != null) {
				int itemId = getPlaylistMode() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on;
				MenuItem modeItem = subMenu.findItem(itemId);
				if (modeItem != null) {
					modeItem.setChecked(true);
				}
			}
		}
		menuItem = menu.findItem(R.id.repeat_mode);
		if (menuItem != null) {
			SubMenu subMenu = menuItem.getSubMenu();
			if (subMenu != null) {
				int itemId;
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
				case OFF:
					itemId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					itemId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					itemId = R.id.repeat_mode_all;
					break;
				default:
					itemId = R.id.repeat_mode_off;
				}

				MenuItem modeItem = subMenu.findItem(itemId);
				if (modeItem != null) {
					modeItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The share intent is computed once here, so it reflects the track at menu creation. The
	 * refresh item is kept only when needRefreshAction is set, and a spinner requested earlier is
	 * applied now.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareActionEnabled) {
			MenuItem menuItem = menu.findItem(R.id.share);
			if (menuItem != null) {
				ShareActionProvider shareProvider = (ShareActionProvider) menuItem.getActionProvider();
		        shareProvider.setShareHistoryFileName("share_history.xml");
				Intent shareIntent = createShareIntent();
				shareProvider.setShareIntent(shareIntent);
			}
		} else {
			menu.removeItem(R.id.share);
		}
		ActionBarHelper.addCommonMenuItems(inflater, menu);
		if (needRefreshAction) {
			refreshMenuItem  = menu.findItem(R.id.refresh);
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
	 * Also drops any pending request, so a later menu creation shows no spinner.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshProgressPending = false;
	}

	/**
	 * Before the menu exists the request is remembered and replayed by onCreateOptionsMenu.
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
	 * Prefers the service's current track, skipping a title equal to the no_track string and
	 * adding the uri when the item asks for it; without a service track it uses the local
	 * playlist's current item. An empty result falls back to "listening to" with the screen title.
	 */
	private Intent createShareIntent() {
		String nowPlayingText = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			String trackTitle = audioService.getNowPlayingText();
			if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {
				nowPlayingText = getString(R.string.listening_to, trackTitle);
			}
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.shouldAppendUri()) {
				if (nowPlayingText.length() > 0)
					nowPlayingText += " ";
				nowPlayingText += audioItem.getUri();
			}
		} else if (playlist != null) {
			if (playlist.getCurrentIndex() != -1) {
				String nowPlayingText_audioService = getNowPlayingText(playlist.getCurrentItem());
				if (nowPlayingText.length() == 0) {
					nowPlayingText = nowPlayingText_audioService;
				}
			}
		}
		String shareText = nowPlayingText;
		if (shareText.length() == 0) {
			shareText = getString(R.string.listening_to, ActionBarHelper.getActivityTitle(this, themeId));
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		return shareIntent;
	}
	
	/**
	 * Repeat choices count as handled only when a playlist exists. Items not handled here go to
	 * ActionBarHelper and then the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean handled = false;

		if (id == R.id.stop) {
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(), null,
						this, audioService.getClass());
				startService(intent);
			}
			handled = true;
		} else if (id == R.id.share) {
	        Intent intent = createShareIntent();
	        startActivity(intent);
			handled = true;
		} else if (id == R.id.shuffle_mode_on) {
			setPlaylistMode(PlayOrder.SHUFFLE, null);
		} else if (id == R.id.shuffle_mode_off) {
			setPlaylistMode(PlayOrder.SEQUENTIAL, null);
		} else if (id == R.id.repeat_mode_off) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
		} else if (id == R.id.repeat_mode_single) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
		} else if (id == R.id.repeat_mode_all) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
		} else if (id == R.id.goto_current_track) {
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;
		} else if (id == R.id.refresh) {
			// The scroll position is saved before expanding, so it can be restored when the
			// expanded list is bound.
			saveListPosition();
			expandPlaylist();
			Analytics.trackEvent("Audio", "Refresh", "Audio29116");
			Analytics.reportEvent("Audio", "Refresh", null);
			handled = true;
		}
		return handled || ActionBarHelper.handleMenuItem(this, item) ||
				super.onOptionsItemSelected(item);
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
		// Kept until onResume, which runs after this callback, and applied once there.
		listState = savedInstanceState.getParcelable("listState");
	}

	private Parcelable listState;
	
	@Override
	protected void onResume() {

		super.onResume();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		
		LifecycleTracker.onActivityResumed(this);
		
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfiguration = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * The track info scroll offset is read from the live view only while the dialog is showing;
	 * otherwise the key is not written and restores as 0.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo) {
			if (trackInfoView != null) {
				View scrollView = trackInfoView.findViewById(R.id.scrollview);
				if (scrollView != null) {
					trackInfoScrollY = scrollView.getScrollY();
					outState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState
				.putBoolean("StartProgressWhenActionReady", refreshProgressPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}
	
	/**
	 * Binds the audio service unless bound or already requested, binds the cache service, and
	 * registers the three receivers. The null checks keep each receiver from being registered
	 * twice. The seek bar update here may find no service yet, and then leaves the bar disabled.
	 */
	@Override
	protected void onStart() {

		super.onStart();

		LifecycleTracker.onActivityStarted();
		ActionBarHelper.refreshTheme(getSupportActionBar(), themeId);
		
		playerType = PodcastPreferences.getPlayerType(this);
		
		// The request flag is set before binding, so a later playTrack or onStart does not bind
		// again while the connection is pending.
		if (!serviceBound && !serviceBindRequested) {
			serviceBindRequested = true;
			Intent startIntent = new Intent(
					"com.mivorio.dev283687.app268631.audio.action.START", null, 
					this, AudioService.class);
			startIntent.putExtra("com.mivorio.dev283687.app268631.extra.PLAYER_TYPE",
					0);
			this.bindService(startIntent, audioConnection,
					Context.BIND_AUTO_CREATE);
		}
		if (!cacheServiceBound) {
			bindService(new Intent("com.mivorio.dev283687.app268631.AudioCache.action.START", null,
					this, AudioCacheService.class), audioCacheConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev283687.app268631.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev283687.app268631.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev283687.app268631.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev283687.app268631.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev283687.app268631.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver29116(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev283687.app268631.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev283687.app268631.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new SetRingtoneReceiver29116(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter
					.addAction("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter
					.addAction("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter
					.addAction("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev283687.app268631.Audio29116.PlaylistManager.broadcast.ERROR");
			
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver29116(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		updateSeekBar();

		Analytics.startSession(this, "Audio");

	}
	
	/**
	 * Undoes onStart. An expandable playlist is saved unless a save is already running. The audio
	 * service is unbound even when only a bind was requested, matching the earlier bindService
	 * call. The cached views are cleared so later updates look them up again.
	 */
	@Override
	protected void onStop() {

		super.onStop();
		
		if (playlistExpandable) {
			if (!Audio29116_PlaylistManager.isSaving(Audio29116.this)) {
				savePlaylist();
			}
		}

		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}
		
		if (serviceBound || serviceBindRequested) {

			unbindService(audioConnection);
			serviceBound = false;
			serviceBindRequested = false;
		}
		if (cacheServiceBound) {
			unbindService(audioCacheConnection);
			cacheServiceBound = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();

		LifecycleTracker.onActivityStopped();	
		Analytics.endSession(this);

	}

	/**
	 * Left empty, so leaving the screen through the user triggers nothing extra here.
	 */
	@Override
	protected void onUserLeaveHint() {

	}	
	
}
