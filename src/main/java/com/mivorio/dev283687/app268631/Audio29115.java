/*
 * Shows one fixed set of audio tracks as a list and drives playback through a bound AudioService,
 * with a bound AudioCacheService for downloads and saved positions. The local playlist is built
 * directly from the track resource arrays, or, when it is expandable, loaded and expanded by
 * Audio29115_PlaylistManager, which reports back through broadcasts. Play, pause, stop, next,
 * previous and seek requests reach the service as intents, often after the local playlist has been
 * handed to it. onStart binds both services and registers three receivers for service, ringtone
 * and playlist-manager broadcasts, and onStop releases them all, so the service and cache
 * references can be null and most methods check them first. Shuffle and repeat choices are stored
 * in a shared preferences file and applied to both the local playlist and the service's playlist.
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

public class Audio29115 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * Static, so every instance of this screen shares it; onCreate passes its answer for the
	 * "gallery" key to setupActionBar to decide the home-as-up setting.
	 */
	private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();
	
	/**
	 * Static and never assigned in this class, so isResumeRequested reports true for every
	 * instance.
	 */
	private static boolean resumeRequested = true;

	/**
	 * One click handler serves the transport buttons and both mode indicators, chosen by view id;
	 * a null view or any other id does nothing.
	 */
	@Override
	public void onClick(View view) {

		if (view != null) {
			int id = view.getId();
			// The local playlist goes to the service before the PLAY intent, so TRACK_INDEX refers
			// to that same list. With no playlist the index is 0, and with no bound service the
			// tap is ignored.
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.applyPlaylist();
					Intent intent = new Intent(audioService.getPlayAction(), null, this,
							audioService.getClass());
					intent.putExtra("com.mivorio.dev283687.app268631.extra.TRACK_INDEX", playlist != null ? playlist
							.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev283687.app268631.extra.PLAYER_TYPE", 0);

					startService(intent);
					Analytics.trackEvent("Audio", "Play", "Audio29115");
				}
			} else if (id == R.id.pause) {
				// Pause and stop are sent straight to the service as intents and leave the local
				// playlist alone.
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
				// While the service plays this playlist, it handles previous. Otherwise only the
				// local cursor moves and the list is redrawn, and nothing starts playing.
				if (this.isPlayingPlaylist()) {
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
				// Works like previous: the service handles it while it plays this list, and
				// otherwise the local cursor advances with AdvanceReason.MANUAL and the list is
				// redrawn.
				if (this.isPlayingPlaylist()) {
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
				// The toggle reads the stored mode, not the playlist's own, so the indicator and
				// the stored choice stay in step. Any mode other than SEQUENTIAL switches back to
				// SEQUENTIAL.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE,
							"Shuffle is on.");
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL,
							"Shuffle is off.");
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Each tap moves OFF to ONE_TRACK, ONE_TRACK to ALL_TRACKS and ALL_TRACKS back to
				// OFF, storing the new mode and showing a toast for it.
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
	/**
	 * Cached title view; playTrack and onStop set it to null so the next setTrackTitle looks it up
	 * again.
	 */
	private TextView trackTitleView = null;
	TextView timeCurrentView = null;
	private TextView timeTotalView = null;
	private ImageButton playButton = null;
	private ImageButton pauseButton = null;
	/**
	 * updateSeekBar looks this up on every call and onStop sets it to null; resetSeekBar looks it
	 * up again when it is null.
	 */
	SeekBar seekBar = null;
	/**
	 * A one-shot request that updateListAdapter uses and then clears; onCreate starts it as false.
	 */
	boolean autoPlay;

	/**
	 * One toast is reused, so rapid mode changes replace the text on screen instead of queuing
	 * several toasts.
	 */
	private Toast statusToast = null;

	/**
	 * The list shown on screen. It can differ from the service's own playlist, and
	 * isPlayingPlaylist compares the two.
	 */
	Playlist playlist = null;
	CacheStore playlistLoadTask = null;
	/**
	 * Only one sync task runs at a time: syncCache cancels the previous task and onStop cancels
	 * the last one.
	 */
	private InfoCacheSyncTask cacheSyncTask;

	AudioService audioService = null;
	private AudioServiceReceiver29115 audioServiceReceiver;
	private SetRingtoneReceiver29115 setRingtoneReceiver;
	private PlaylistManagerReceiver29115 playlistManagerReceiver;
	boolean serviceBound = false;
	/**
	 * Marks a bindService call already made by onStart or playTrack, so onStart does not bind
	 * twice and onStop still unbinds a bind that is in progress.
	 */
	private boolean serviceBindRequested = false;

	private ServiceConnection audioConnection = new PlayerServiceConnection(this);
	
	private ServiceConnection audioCacheConnection = new CacheServiceConnection29115(this);
	/**
	 * Null while the cache service is not bound; the context-menu cache actions then send intents
	 * to AudioCacheService instead of calling it.
	 */
	AudioCacheService audioCacheService = null;

	boolean cacheServiceBound;
	/**
	 * These flags control the context-menu entries and the share action; with the values set here,
	 * only sharing is offered.
	 */
	private boolean ringtoneMenuEnabled = false;
	private boolean notificationMenuEnabled = false;
	private boolean alarmMenuEnabled = false;
	private boolean shareMenuEnabled = true;
	private boolean shareActionEnabled = true;
	private boolean playlistExpandable;
	/**
	 * Added to list positions to turn them into playlist indices in the list-click and
	 * context-menu handlers.
	 */
	private int playlistOffset;
	/**
	 * -1 means the theme is not resolved yet; onCreate asks ActionBarHelper for it only in that
	 * case.
	 */
	int themeId = -1;
	private boolean retainingConfiguration;
	boolean nextBlinkVisible = false;
	/**
	 * Created on the thread that builds the activity, so Runnables posted from the track-info
	 * error paths run on that thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Started by startLoadingIndicator and showPausedState. stopLoadingIndicator stops it and then
	 * makes the current-time view visible again.
	 */
	LoadingIndicator loadingIndicator = new LoadingIndicator(new BlinkRunnable(this));

	private MenuItem refreshMenuItem;
	/**
	 * Set when a refresh spinner is requested before the refresh menu item exists; it is saved in
	 * onSaveInstanceState.
	 */
	private boolean refreshProgressPending;
	private boolean needRefreshAction;
	
	static String formatPosition(int position) {
		return TimeFormatter.formatTime(position);
	}

	static String formatTime(int position) { return formatPosition(position); }

	/**
	 * These static bridges take the activity as an argument, so other classes in the package can
	 * call its private methods and reset its fields without those members being made wider.
	 */
	static void refreshListAdapter(Audio29115 activity, ListView listView) {
		activity.updateListAdapter(listView);
	}

	static boolean isPlaybackTraceEnabled() {
		return true;
	}

	static boolean isViewTraceEnabled() { return isPlaybackTraceEnabled(); }

	static boolean isResumeRequested() { return resumeRequested; }

	/**
	 * Returns true only when the cache service is bound, the URI is non-empty and a file exists at
	 * the path the cache service gives for that URI. A null or empty URI returns false without
	 * asking the service.
	 */
	static boolean isTrackCached(Audio29115 activity, String uri) {
		return activity.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(activity.audioCacheService.getCacheFilePath(uri)).exists();
	}

	// Keeps the service's current track selected when the service switches to
	// the reloaded playlist.
	static void syncServicePlaylist(Audio29115 activity, Playlist newPlaylist) {
		if (activity.audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepareComparison();

				// If the service already holds the activity's current list, the new list keeps its
				// own current index and only the playback state is copied over.
				boolean currentList = servicePlaylist.isEqualTo(activity.playlist);
				if (!currentList) {
					// If the service holds a list that matches neither the old nor the new
					// playlist, the method returns before setPlaylist, so the service keeps its
					// own list.
					if (!servicePlaylist.isSameAs(newPlaylist)) {
						return;
					}
					int position = servicePlaylist.getCurrentIndex();
					// The service's stored index is used only when it points at the item that is
					// actually playing. Otherwise the playing item is looked up in the new list,
					// first as an item and then by URI. Example: the service index is 3, but the
					// playing track sits at 5 in the new list, so position becomes 5.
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
							position = -1;
						}
					}
					// A position of -1 or out of range leaves the new list's own current index
					// unchanged.
					if (newPlaylist.isValidIndex(position)) {
						newPlaylist.setCurrentIndex(position);
					}
				}
				newPlaylist.setPlaybackState(activity.audioService.getState());
			}
			// Also reached when the service had no playlist at all, and then the new list is
			// handed over with its own index and state.
			activity.audioService.setPlaylist(newPlaylist);
			activity.audioService.applyPlaylist();
		}
	}

	static void showPlayPauseButtons(Audio29115 activity, boolean playing) {
		activity.updatePlayPauseButtons(playing);
	}

	static boolean isSeekTraceEnabled() {
		return false;
	}

	static boolean isNowPlayingTraceEnabled() {
		return true;
	}

	/**
	 * Each clear or reset helper sets one field and returns the same value it stored: null, false
	 * or 0.
	 */
	static AudioItem clearTrackInfoItem(Audio29115 activity) {
		activity.trackInfoItem = null;
		return null;
	}

	static boolean isPlaylistTraceEnabled() {
		return false;
	}

	static int resetTrackInfoScroll(Audio29115 activity) {
		activity.trackInfoScrollY = 0;
		return 0;
	}

	static TrackInfoTask clearTrackInfoLoader(Audio29115 activity) {
		activity.trackInfoLoader = null;
		return null;
	}

	static void showCurrentTime(Audio29115 activity, String time) {
		activity.setCurrentTime(time);
	}

	static void setCurrentTime(Audio29115 activity, String time) { showCurrentTime(activity, time); }

	/**
	 * Both the indicator and the current-time view must exist. Without a time view the indicator
	 * is not stopped; after stopping, the time view is made visible.
	 */
	static void stopLoadingIndicator(Audio29115 activity) {
		if (activity.loadingIndicator != null && activity.timeCurrentView != null) {
			activity.loadingIndicator.stopBlinking();
			activity.timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks the seek bar up again if onStop cleared it, then shows position 0 and "0:00". The time
	 * text is set even when no seek bar is found.
	 */
	static void resetSeekBar(Audio29115 activity) {
		if (activity.seekBar == null) {
			activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		}
		if (activity.seekBar != null) {
			activity.seekBar.setProgress(0);
		}
		activity.setCurrentTime("0:00");
	}

	static void startLoadingIndicator(Audio29115 activity) {
		if (activity.loadingIndicator != null) {
			activity.loadingIndicator.startBlinking();
		}
	}

	static void showPausedState(Audio29115 activity) { startLoadingIndicator(activity); }

	static void updateModeIndicators(Audio29115 activity) {
		activity.updateShuffleIndicator(activity.getPlaylistMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

	static void refreshControls(Audio29115 activity) { updateModeIndicators(activity); }

	/**
	 * Goes through playTrack, so a list adapter must already be set.
	 */
	static void playFirstTrack(Audio29115 activity) {
		activity.playTrack(0);
	}

	static boolean clearAutoPlay(Audio29115 activity) {
		activity.autoPlay = false;
		return false;
	}

	static CacheStore clearCacheService(Audio29115 activity) {
		activity.audioCacheService = null;
		return null;
	}
	
	/**
	 * Builds "title (album, artist, year)" and leaves out empty parts and the brackets when all
	 * three are empty. Example: title "Song", album "A", artist "B", empty year gives "Song (A,
	 * B)". With no title the text falls back to the URI.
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
				// When the item asks for it, the URI follows the titled text after a space.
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
		// Every result passes through the listening_to format, so even a null item gives that
		// string with an empty argument.
		return getString(R.string.listening_to, nowPlayingText);
	}

	/**
	 * The checks run in order: external storage must be mounted, a playlist must exist, the index
	 * must be valid, and the item must not be a live stream. Each failure shows its own toast and
	 * stops there.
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
						// A device with no phone radio refuses only TYPE_RINGTONE; notification
						// and alarm sounds still go through.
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
							// SetRingtoneService receives the item, the playlist folder and the
							// type. Its RINGTONE_SET and ERROR actions are what
							// setRingtoneReceiver listens for.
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
	 * Maps the three RingtoneManager types to display names. Any other value throws
	 * IllegalArgumentException, so callers must pass one of those three.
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
	 * statusText keeps the last title even when the view is missing, so onSaveInstanceState can
	 * store it and onCreate can show it again.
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
	 * Builds a playlist with only the id, ordering and current modes; the track resource arrays go
	 * to the manager service as intent extras instead. The manager's EXPAND action is then started
	 * and the refresh spinner is shown.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev283687.app268631.Audio29115.PlaylistManager.action.EXPAND",
				null, getApplicationContext(),
				Audio29115_PlaylistManager.class);
		PlaylistExpander expander = new PlaylistExpander(this);
		Playlist playlist = expander.setId(
				"Audio29115/playlist_268631_283687_29115").setPlaylistOrder(PlaylistOrder.AUTOMATIC).setPlayOrder(
				getPlaylistMode()).setRepeatMode(getRepeatMode()).setActivityClassName(getClass().getName()).build();
		// If the expander returns nothing, a toast is shown and the list is bound again to the
		// current playlist, so the screen stays usable.
		if (playlist == null) {
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		} else {
			// The playlist is published through the manager's static slot before the service
			// starts, because the intent carries only resource ids and the file name.
			Audio29115_PlaylistManager.setCurrentPlaylist(playlist);
			intent
					.putExtra(
							"com.mivorio.dev283687.app268631.PlaylistManager.extra.FILES_RES_ID",
							R.array.Audio29115_track_files);
			intent
					.putExtra(
							"com.mivorio.dev283687.app268631.PlaylistManager.extra.TITLES_RES_ID",
							R.array.Audio29115_track_titles);
			intent
					.putExtra(
							"com.mivorio.dev283687.app268631.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
							R.array.Audio29115_track_descriptions);
			intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio29115_track_types);
			intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME",
					"Audio29115_playlist.json");
			
			// Asks the manager to save to Audio29115_playlist.json after expanding; the spinner
			// shown next stays until hideRefreshProgress runs.
			intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(intent);
			showRefreshProgress();
		}
	}
	
	/**
	 * The adapter is created once; later calls only swap its playlist. A null list view skips
	 * everything, including auto-play and the cache sync.
	 */
	private void updateListAdapter(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this,
						playlist, R.layout.audio_list_row_audio29115));
				
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}
			// Restores the scroll position that saveListPosition stored. On a first run it
			// defaults to the top, row 0 at offset 0.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int firstVis = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				ListView list = getListView();
				list.setSelectionFromTop(firstVis, top);
			}

			// A pending auto-play is consumed once playlist and service are both present. Track 0
			// starts if always-auto-play is on, or if auto-play is on and the service is not
			// already holding this playlist. && binds tighter than ||.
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
			// Every rebind restarts the cache sync for the list now shown.
			syncCache();
		}
	}

	/**
	 * Restarts the cache-sync task, which reconciles the cached item states with the player.
	 */
	final void syncCache() {
		// The previous task is cancelled first, so only one sync runs. The new task gets this
		// activity as its player before execute.
		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
		}
		cacheSyncTask = new InfoCacheSyncTask();
		cacheSyncTask.player = this;
		cacheSyncTask.execute();
	}

	/**
	 * The playlist is published through the manager's static slot before the SAVE intent, which
	 * itself carries only the file name.
	 */
	final void savePlaylist() {
		Intent intent = new Intent(
				"com.mivorio.dev283687.app268631.Audio29115.PlaylistManager.action.SAVE", null, this,
				Audio29115_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME",
				"Audio29115_playlist.json");
		Audio29115_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
	
	private PlayerType playerType = PlayerType.STREAM;
	String statusText;

	/**
	 * A null or empty message shows nothing; the single toast is created the first time it is
	 * needed.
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
	 * Sets the order on the local playlist and, separately, on the service's playlist, shuffling
	 * each one when SHUFFLE is chosen. It then updates the icon and stores the choice under
	 * PLAYLIST_MODE.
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
				// The service's list is reshuffled only when its tracks differ from the local
				// playlist, or when there is no local playlist; a service list with the same
				// tracks keeps its order.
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
				editor.commit();
			}
		}
		// The menu path passes null, so changes made from the menu show no toast.
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Any order other than SHUFFLE shows the off icon.
	 */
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
	 * Reads the stored name under REPEAT_MODE, with OFF as the default. An unknown stored name
	 * makes valueOf throw IllegalArgumentException.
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
		// getString with a default always returns a name, so the fallback to the playlist, the
		// service and finally OFF runs only when getSharedPreferences returns null.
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
	 * The mode is applied to the service and to the local playlist, each only if it exists, then
	 * stored in the same preferences file that getRepeatMode reads.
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
	 * Same scheme as getRepeatMode, under PLAYLIST_MODE with SEQUENTIAL as the default.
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
	 * Stores the first visible row and the pixel offset of its top for updateListAdapter to
	 * restore. Example: row 7 scrolled 12 px up is stored as listIndex 7, listTop -12. With a
	 * playlist, its player state and current index are stored too.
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
	 * The seek bar is enabled only while the service plays this playlist, with its maximum set to
	 * the service's duration. A position or duration of -1 shows as "0:00".
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && this.isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack()) {
					seekBar.setMax(audioService.getDuration());
					// The title is fetched from the service only when the cached title view is
					// missing, which playTrack and onStop arrange.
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

					// Progress is refreshed by posting progressUpdater after 1000 ms, and only
					// while the service is playing.
					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressUpdater,
								1000);
					}

				} else {
					seekBar.setProgress(0);
				}
				// The listener is attached again on every refresh, bound to this activity.
				seekBar.setOnSeekBarChangeListener(new InfoSeekBarListener(Audio29115.this));
				updatePlayPauseButtons(audioService.isPlaying());

			} else {
				seekBar.setEnabled(false);
			}
		}

	}

	Runnable progressUpdater = new ProgressRunnable(this);

	private void setCurrentTime(String time) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(time);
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
	 * The local index moves first, then the item is read from the list adapter, so an adapter must
	 * be set. A null item or a missing service skips playback even though the index has already
	 * moved.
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
				// Clears the service's resume request, so this PLAY intent starts the chosen track
				// at TRACK_INDEX.
				audioService.setResumeRequested(false);

				Intent intent = new Intent(audioService.getPlayAction(), null,
						this,
						audioService.getClass());
				intent.putExtra(
						"com.mivorio.dev283687.app268631.extra.TRACK_INDEX",
						position);
				startService(intent);
				
				// Clearing the cached view makes updateSeekBar refresh the title from the service.
				trackTitleView = null;

				// If the service is not bound yet, the same intent is bound and the flag is set,
				// so onStart does not bind again; otherwise the seek bar is refreshed at once.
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
	
	private void updatePlayPauseButtons(boolean playing) {
	
		// Exactly one of play or pause is visible. Pause shows only while playing and while the
		// service holds this playlist.
		boolean displayPauseButton = playing && isPlayingPlaylist();
		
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
	 * True only when both the service and the playlist exist and the service's list isSameAs the
	 * local one.
	 */
	final boolean isPlayingPlaylist() {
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

	@Override
	public boolean onContextItemSelected(
			android.view.MenuItem item) {
		boolean result = true;

		int index = item.getItemId();
		// An item id of -1 goes straight to the superclass.
		if (index != -1) {
		
			// The item id holds a list position; adding playlistOffset gives the playlist index.
			// Example: row 2 with offset 0 is index 2.
			index += playlistOffset;
			// Group ids choose the action: 1 to 3 ringtone, notification and alarm; 4 share; 6
			// track info; 11 and 12 download with or without auto-play; 13 cancel download; 14 and
			// 15 play; 16 pause; 17 stop; 18 restart from 0; 19 delete the cached file.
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
						// The item is parked in trackInfoItem; onPrepareDialog for
						// DIALOG_GETTING_TRACK_INFO picks it up and starts the matching loader.
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			case 11:
				if (playlist != null) {
					String uri;
					AudioItem audioItem;
					audioItem = playlist.getItem(index);
					// Only cacheable items that are not live streams are downloaded. A bound cache
					// service is called directly; otherwise a DOWNLOAD intent starts the service,
					// with AUTOPLAY true here and false in group 12.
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
							Analytics.trackEvent("Audio", "Play", "Audio29115");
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
				// Cancelling needs a bound cache service; without one nothing happens.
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
				Analytics.trackEvent("Audio", "Play", "Audio29115");
				break;
			case 15:
				playTrack(index);
				Analytics.trackEvent("Audio", "Play", "Audio29115");
				break;
			case 16:
				// Pause and stop act only when the row is the service's current track in this same
				// playlist, after applying the playlist and clearing its resume request.
				if (audioService != null && playlist != null) {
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
					// For the current track, the service seeks to 0 and the saved cache position
					// is reset. For another row, only the saved position is reset, and only when
					// the cache service is bound. The list is redrawn only if something changed.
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
						// Deleting works without a bound cache service by sending a DELETE intent
						// with the URI instead.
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
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Invalid indices get no menu at all. The items store the list position as their id, and
		// onContextItemSelected adds the offset again.
		int index = info.position + playlistOffset;
		if (playlist != null && playlist.isValidIndex(index)) {
			AudioItem audioItem = playlist.getItem(index);
			if (audioItem != null) {
				menu.setHeaderTitle(audioItem.getTitle());
				// The track-info entry is added only for a non-null item; the other entries depend
				// on the enabled flags.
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
	 * Filled by the track-info loaders and shown by onPrepareDialog; onSaveInstanceState and
	 * onCreate carry them across recreation.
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
	
	/**
	 * Dialog ids for showDialog; the value 1 is not used here.
	 */
	private static final int DIALOG_ABOUT = 0;
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_GETTING_TRACK_INFO = 3;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ABOUT:
			dialog = DialogFactory.createAboutDialog(this);
			break;

		case DIALOG_TRACK_INFO:
			
			// A fresh view is inflated for each new dialog and kept in trackInfoView so
			// onPrepareDialog can fill it.
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);		
			
			dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(
					android.R.string.ok, new InfoConfirmListener(Audio29115.this)).setOnCancelListener(
					new InfoDismissListener(Audio29115.this)).create();
			
			break;
		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			String text = getString(R.string.getting_track_info);
			progressDialog.setMessage(text);
			progressDialog.setIndeterminate(true);
			// Cancelling the progress dialog runs InfoCancelTaskListener.
			progressDialog.setOnCancelListener(new InfoCancelTaskListener(Audio29115.this));
			
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		// Initialize the playback controls, including adding button click
		// handlers

		ViewStub viewStub = (ViewStub) findViewById(R.id.music_controls);
		if (viewStub != null) {
			viewStub.setLayoutResource(R.layout.music_controls);
			// -1 equals View.NO_ID, so the inflated controls keep the id from their own layout.
			viewStub.setInflatedId(-1);
			View musicControls = viewStub.inflate();
			if (musicControls == null) {
				viewStub.setVisibility(View.GONE);
			} else {
				TextView trackTitleText = (TextView) musicControls.findViewById(R.id.track_title);
				if (trackTitleText != null) {
					try {
						// A colour that fails to parse is ignored, and the layout's colour stays.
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

		// The theme is resolved once per instance, and onStart applies it through refreshTheme.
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
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio29115_background_image);
		}

		View backgroundOverlay = findViewById(R.id.background_frosting);
		if (backgroundOverlay != null) {
			// ARGB value: alpha 0x7f, about half opacity, over a dark grey.
			backgroundOverlay.setBackgroundColor(0x7f333333);
		}

		autoPlay = false;

		// Retrieve the saved state if we are restarting
		boolean shouldShowTrackInfo = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// shouldShowTrackInfo records that a track-info request survived recreation; below it
			// forces a maximum age of 0.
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

		// Loading starts only if the manager is not already loading. An expandable list is loaded
		// from Audio29115_playlist.json, with a maximum age of 86400000 ms (one day), or 0 when
		// track info is shown or pending.
		if (!Audio29115_PlaylistManager.isLoading(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio29115_track_types,
					R.array.Audio29115_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				long maxAgeMillisecs = showingTrackInfo || shouldShowTrackInfo ? 0L
						: 86400000L;
				Intent intent = new Intent(
						"com.mivorio.dev283687.app268631.Audio29115.PlaylistManager.action.LOAD", null,
						this, Audio29115_PlaylistManager.class);
				intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME",
						"Audio29115_playlist.json");
				intent
						.putExtra(
								"com.mivorio.dev283687.app268631.PlaylistManager.extra.MAX_AGE_MILLISECS",
								maxAgeMillisecs);
				startService(intent);

			} else {

				// A non-expandable playlist is built at once from the four resource arrays and the
				// stored modes, then bound to the list.
				PlaylistExpander expander = new PlaylistExpander(this);
				playlist = expander
						.setId("Audio29115/playlist_268631_283687_29115").setTrackResources(
								this,
								R.array.Audio29115_track_files,
								R.array.Audio29115_track_titles,
								R.array.Audio29115_track_descriptions,
								R.array.Audio29115_track_types).setPlaylistOrder(
								PlaylistOrder.AUTOMATIC).setPlayOrder(
								getPlaylistMode()).setRepeatMode(getRepeatMode()).setActivityClassName(getClass().getName()).build();

				updateListAdapter(list);
			}
		} else {
			// While the manager is still loading, the flags are worked out again only on a fresh
			// start, since saved state already restored them. The spinner shows if an expansion is
			// in progress.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio29115_track_types,
						R.array.Audio29115_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Audio29115_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LifecycleTracker.onActivityCreated(this);
		AudioServiceHelper.setup(this);
	}
	
	/**
	 * Cancels any track-info load, drops the item and the service reference, and clears the
	 * background drawables.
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

		// A negative index is ignored, but the superclass is still called.
		int index = position + playlistOffset;
		if (index >= 0) {
			playTrack(index);
			Analytics.trackEvent("Audio", "Play", "Audio29115");
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * The list position is saved whenever the screen is paused, for updateListAdapter to restore
	 * later.
	 */
	@Override
	protected void onPause() {
		LifecycleTracker.onActivityPausing();

		LifecycleTracker.onActivityPaused();
		
		super.onPause();

		saveListPosition();

		// Cleared here; onRetainNonConfigurationInstance sets it to true.
		retainingConfiguration = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		super.onPrepareDialog(id, dialog);

		switch (id) {
		case DIALOG_TRACK_INFO:
			// Filled only while showingTrackInfo is set and the view exists. A missing title shows
			// track_has_no_title.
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

				// Artist, album, year, shoutcast and description follow one pattern: the heading,
				// divider and text show only for a non-empty value and are otherwise GONE.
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
							// InfoScrollRunnable is posted to the scroll view's queue, so it runs
							// after the description text has been set.
							scrollView.post(new InfoScrollRunnable(Audio29115.this, scrollView));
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
			// The loader follows the item type: live streams use ShortTrackInfoTask on the URI,
			// assets use MetadataExtractTask on an asset file descriptor, and anything else uses
			// TrackInfoLoader on the URI.
			AudioItem trackInfoItem = this.trackInfoItem;
			if (trackInfoItem != null) {
				if (trackInfoItem.getType().isLiveStream()) {
					this.trackInfoItem = trackInfoItem;
					PlayerTrackInfoCallback trackInfoCallback = new PlayerTrackInfoCallback(this, trackInfoItem);
					ShortTrackInfoTask task = new ShortTrackInfoTask(trackInfoCallback);
					trackInfoLoader = task;
					task.execute(trackInfoItem.getUri());
				} else {
					this.trackInfoItem = trackInfoItem;
					MetadataInfoCallback trackInfoCallback = new MetadataInfoCallback(this, trackInfoItem);
					if (trackInfoItem.isAsset()) {
						MetadataExtractTask task = new MetadataExtractTask(trackInfoCallback);
						trackInfoLoader = task;
						try {
							String path = trackInfoItem.getUri();
							String folder = playlist.getFolder();
							// An asset path gets the playlist folder as a prefix when one is set.
							// Example: folder "audio" and URI "a.mp3" open "audio/a.mp3".
							if (folder != null && !"".equals(folder)) {
								path = folder + "/" + path;
							}
							task.execute(getAssets().openFd(path));
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoLoader = null;
							this.trackInfoItem = null;

							if (handler != null) {
								handler.post(new ErrorInfoRunnable(Audio29115.this, trackInfoItem));
							}

						}
					} else {
						TrackInfoLoader task = new TrackInfoLoader(trackInfoCallback);
						trackInfoLoader = task;
						task.execute(trackInfoItem.getUri());
					}
				}
			} else {
				// With no item to load, UnableToGetInfoRunnable is posted and the error is
				// reported to analytics.
				if (handler != null) {
					handler.post(new UnableToGetInfoRunnable(Audio29115.this));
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

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
		if (menuItem != null) {
			SubMenu subMenu = menuItem.getSubMenu();
			if (subMenu != null) {
				// Ticks the sub-menu entries that match the stored shuffle and repeat modes; an
				// unknown repeat mode ticks off.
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareActionEnabled) {
			MenuItem menuItem = menu.findItem(R.id.share);
			if (menuItem != null) {
				// The share provider gets one intent built when the menu is created, so its text
				// reflects the track at that moment.
				ShareActionProvider shareProvider = (ShareActionProvider) menuItem.getActionProvider();
		        shareProvider.setShareHistoryFileName("share_history.xml");
				Intent shareIntent = createShareIntent();
				shareProvider.setShareIntent(shareIntent);
			}
		} else {
			menu.removeItem(R.id.share);
		}
		ActionBarHelper.addCommonMenuItems(inflater, menu);
		// Refresh exists only for expandable playlists. If showRefreshProgress ran before the menu
		// existed, refreshProgressPending shows the spinner now.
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
	 * Also clears the pending flag, so a later onCreateOptionsMenu does not show the spinner
	 * again.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		refreshProgressPending = false;
	}

	/**
	 * With no menu item yet, the request is remembered in refreshProgressPending; onCreateOptionsMenu
	 * applies it.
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
	 * The service's now-playing text is used first, except for the no_track placeholder, with the
	 * URI added when the item asks for it. Otherwise the local current item is used, and the last
	 * fallback is the activity title.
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
			// The repeat entries act only when a local playlist exists.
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
			// The list position is saved before expanding, so the next updateListAdapter restores
			// the scroll.
			saveListPosition();
			expandPlaylist();
			Analytics.trackEvent("Audio", "Refresh", "Audio29115");
			Analytics.reportEvent("Audio", "Refresh", null);
			handled = true;
		}
		return handled || ActionBarHelper.handleMenuItem(this, item) ||
				super.onOptionsItemSelected(item);
	}
	
  @Override
  protected void onRestart() {
	  super.onRestart();
		// The restart is reported to LifecycleTracker only for expandable playlists.
		if (playlistExpandable) {
			LifecycleTracker.onActivityRestarted();
		}
  }
  
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The list state is held until onResume applies it once and clears it.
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
		// Marks that the activity is being recreated for a configuration change; onPause clears
		// the mark.
		retainingConfiguration = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog's scroll offset is read and stored only while track info is showing;
		// otherwise the saved value is not updated.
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
	
	@Override
	protected void onStart() {

		super.onStart();

		LifecycleTracker.onActivityStarted();
		ActionBarHelper.refreshTheme(getSupportActionBar(), themeId);
		
		playerType = PodcastPreferences.getPlayerType(this);
		
		// The AudioService START intent is bound once per start; serviceBindRequested stops a
		// second bind before the connection arrives.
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
		// The cache service is bound alongside; its connection loads this screen's cache file.
		if (!cacheServiceBound) {
			bindService(new Intent("com.mivorio.dev283687.app268631.AudioCache.action.START", null,
					this, AudioCacheService.class), audioCacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is registered only when it is null; onStop unregisters it and sets it back
		// to null, so every onStart pairs with exactly one onStop.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev283687.app268631.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev283687.app268631.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev283687.app268631.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev283687.app268631.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev283687.app268631.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver29115(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev283687.app268631.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev283687.app268631.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new SetRingtoneReceiver29115(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev283687.app268631.Audio29115.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter
					.addAction("com.mivorio.dev283687.app268631.Audio29115.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter
					.addAction("com.mivorio.dev283687.app268631.Audio29115.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter
					.addAction("com.mivorio.dev283687.app268631.Audio29115.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev283687.app268631.Audio29115.PlaylistManager.broadcast.ERROR");
			
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver29115(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		// Brings the seek bar and buttons up to date with whatever the service is doing now.
		updateSeekBar();

		Analytics.startSession(this, "Audio");

	}
	
	@Override
	protected void onStop() {

		super.onStop();
		
		// An expandable playlist is saved on stop unless the manager is already saving it.
		if (playlistExpandable) {
			if (!Audio29115_PlaylistManager.isSaving(Audio29115.this)) {
				savePlaylist();
			}
		}

		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}
		
		// A bind still pending from onStart is released too, so the next onStart binds again.
		if (serviceBound || serviceBindRequested) {

			unbindService(audioConnection);
			serviceBound = false;
			serviceBindRequested = false;
		}
		// The cache connection is released only if cacheServiceBound says it was bound.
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

		// The cached views are dropped so the next use looks them up again. hideRefreshProgress
		// also clears any pending spinner.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();

		LifecycleTracker.onActivityStopped();	
		Analytics.endSession(this);

	}

	@Override
	protected void onUserLeaveHint() {

	}	
	
}
