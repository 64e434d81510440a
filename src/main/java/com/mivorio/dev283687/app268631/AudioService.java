package com.mivorio.dev283687.app268631;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;

import java.io.File;

/**
 * Plays the bound screen's playlist with a MediaPlayer. Screens send PLAY/PAUSE/STOP/NEXT/PREVIOUS
 * start intents, read the getters and follow the broadcasts; the many names per member are the
 * names the screens use.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnSeekCompleteListener, ServiceConnection {

	/**
	 * Actions, broadcasts and extras all share this prefix, so receivers must build the same
	 * strings.
	 */
	static final String PREFIX = "com.mivorio.dev283687.app268631.";
	static final String ACTION_PLAY = PREFIX + "audio.action.PLAY";
	static final String ACTION_PAUSE = PREFIX + "audio.action.PAUSE";
	static final String ACTION_STOP = PREFIX + "audio.action.STOP";
	static final String ACTION_NEXT = PREFIX + "audio.action.NEXT";
	static final String ACTION_PREVIOUS = PREFIX + "audio.action.PREVIOUS";

	private final IBinder binder = new ServiceBinder(this);
	// Read from the screens' background tasks, hence volatile; the player itself stays on the main thread.
	private volatile Playlist playlist;
	private volatile AudioItem currentItem;
	private volatile PlaybackState state = PlaybackState.Stopped;
	/**
	 * pauseRequested carries a Pause that arrives while Preparing over to onPrepared.
	 */
	private volatile boolean prepared, streaming, pauseRequested;
	private MediaPlayer player;
	private AudioCacheService cacheService;

	@Override
	public void onCreate() {
		super.onCreate();
		// Flags 0: attach to the cache once a screen has started it, without creating it here.
		bindService(new Intent(this, AudioCacheService.class), this, 0);
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		unbindService(this);
		super.onDestroy();
	}

	/** The START intent of a screen's bind, or its PLAY intent, lands here; the action is ignored. */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent leaves action null, so no branch matches and nothing changes.
		String action = intent != null ? intent.getAction() : null;
		Playlist pl = playlist;
		if (ACTION_PLAY.equals(action) && pl != null) {
			int index = intent.getIntExtra(PREFIX + "extra.TRACK_INDEX", pl.getCurrentIndex());
			// The Play button sends the current index, which is -1 before any track was chosen.
			if (!pl.isValidIndex(index)) index = 0;
			// A PLAY for the track already loaded never re-prepares it. Paused resumes, and
			// Playing or Preparing only cancels a pending pause.
			boolean sameTrack = state != PlaybackState.Stopped && index == pl.getCurrentIndex()
					&& AudioItem.isSame(currentItem, pl.getItem(index));
			if (!sameTrack) {
				pl.setCurrentIndex(index);
				startItem();
			} else if (state == PlaybackState.Paused) {
				// Paused is only reached after prepare, so the player here still holds the track
				// and resumes at its position.
				player.start();
				setState(PlaybackState.Playing);
			} else {
				pauseRequested = false;
			}
		} else if (ACTION_PAUSE.equals(action)) {
			if (state == PlaybackState.Playing) {
				player.pause();
				setState(PlaybackState.Paused);
			} else if (state == PlaybackState.Preparing) {
				// A player that is still preparing cannot be paused; onPrepared applies the
				// request instead.
				pauseRequested = true;
			}
		} else if (ACTION_STOP.equals(action)) {
			stop();
		} else if ((ACTION_NEXT.equals(action) || ACTION_PREVIOUS.equals(action)) && pl != null) {
			// When advance or previous returns false the cursor stays put and the current track
			// keeps playing.
			boolean moved = ACTION_NEXT.equals(action) ? pl.advance(AdvanceReason.MANUAL) : pl.previous();
			// Stopped: only the cursor moves; the repeated Stopped makes the lists redraw.
			if (state == PlaybackState.Stopped) {
				setState(PlaybackState.Stopped);
			} else if (moved) {
				startItem();
			}
		}
		// If the process is killed, the service is not restarted until a new intent arrives.
		return START_NOT_STICKY;
	}

	/** Opens the playlist's current item in a new player and prepares it; onPrepared starts it. */
	private void startItem() {
		// Releasing first also clears prepared and pauseRequested, so a pending pause never
		// carries over to the next track.
		releasePlayer();
		Playlist pl = playlist;
		AudioItem item = pl.getItem(pl.getCurrentIndex());
		currentItem = item;
		// TRACK_CHANGED is sent before the null check, so screens follow the cursor even when it
		// points at no item.
		send(new Intent(PREFIX + "broadcast.TRACK_CHANGED"));
		if (item == null) {
			stop();
			return;
		}
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnSeekCompleteListener(this);
		// Preparing is set before the data source, so a PAUSE in this window is deferred, not sent
		// to the player.
		setState(PlaybackState.Preparing);
		send(new Intent(PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED")
				.putExtra(PREFIX + "extra.NOW_PLAYING_TEXT", getNowPlayingText()));
		try {
			String uri = item.getUri();
			AudioCacheService cache = cacheService;
			if (item.isAsset()) {
				String folder = pl.getFolder();
				// Example: folder "music" and uri "a.mp3" open "music/a.mp3"; a null or empty
				// folder opens the uri as it is.
				AssetFileDescriptor afd = getAssets().openFd(folder == null || folder.length() == 0 ? uri : folder + "/" + uri);
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				streaming = false;
			} else if (cache != null && cache.isCached(uri) && new File(cache.getPath(uri)).exists()) {
				player.setDataSource(cache.getPath(uri));
				streaming = false;
			} else {
				player.setDataSource(uri);
				streaming = true;
			}
			player.prepareAsync();
		} catch (Exception e) {
			// This also catches a missing asset or a bad uri, so the screens get ERROR, not a
			// crash.
			fail();
		}
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
		// Until the next onPrepared, hasCurrentTrack is false, so position and duration read -1.
		prepared = false;
		pauseRequested = false;
	}

	private void stop() {
		releasePlayer();
		setState(PlaybackState.Stopped);
	}

	/** Stopped first (it clears the screens' title), then ERROR, whose message the title shows. */
	private void fail() {
		String text = getNowPlayingText();
		stop();
		send(new Intent(PREFIX + "broadcast.ERROR").putExtra(PREFIX + "extra.ERROR_MESSAGE",
				getString(R.string.error_playing_track, text)));
	}

	private void setState(PlaybackState s) {
		state = s;
		Playlist pl = playlist;
		if (pl != null) {
			pl.setPlaybackState(s);
		}
		// STATE carries the enum name, so receivers must map it back with valueOf. PLAYER_TYPE is
		// always 0.
		send(new Intent(PREFIX + "broadcast.STATE_CHANGED").putExtra(PREFIX + "extra.STATE", s.name())
				.putExtra(PREFIX + "extra.PLAYER_TYPE", 0));
	}

	private void send(Intent intent) {
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// setPackage keeps these broadcasts inside this app's package.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (pauseRequested) {
			pauseRequested = false;
			setState(PlaybackState.Paused);
		} else {
			mp.start();
			setState(PlaybackState.Playing);
		}
	}

	/** advance follows the play order and repeat mode; false means the end of the list. */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// onCompletion only follows startItem, which needs a playlist, so playlist is set here.
		if (playlist.advance(AdvanceReason.TRACK_COMPLETED)) {
			startItem();
		} else {
			stop();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		fail();
		// Returning true marks the error handled, so onCompletion is not also called.
		return true;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		send(new Intent(PREFIX + "broadcast.POSITION_CHANGED").putExtra(PREFIX + "extra.SEEK_POSITION", mp.getCurrentPosition()));
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be a ServiceBinder wrapping AudioCacheService, or the cast throws.
		cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// With no cache bound, startItem streams every non-asset item.
		cacheService = null;
	}

	public Playlist getPlaylist() {
		return playlist;
	}

	/** Keeps the very instance: the screens' receivers compare theirs with it. */
	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
	}

	/** Re-sync after setPlaylist; runs on every bind, so it must not touch playback or the cursor. */
	public void applyPlaylist() {
		Playlist pl = playlist;
		if (pl != null) {
			pl.setPlaybackState(state);
		}
	}

	/** Ignored: no saved position is resumed, and none of its names may start playback or seek. */
	public void setResumeRequested(boolean resumeRequested) {
	}

	public RepeatMode getRepeatMode() {
		Playlist pl = playlist;
		return pl != null ? pl.getRepeatMode() : RepeatMode.OFF;
	}

	public void setRepeatMode(RepeatMode repeatMode) {
		Playlist pl = playlist;
		if (pl != null) {
			pl.setRepeatMode(repeatMode);
		}
	}

	public PlayOrder getPlayOrder() {
		Playlist pl = playlist;
		return pl != null ? pl.getPlayOrder() : PlayOrder.SEQUENTIAL;
	}

	public PlaybackState getState() {
		return state;
	}

	public PlaybackState getPlaybackState() {
		return getState();
	}

	public boolean isPlaying() {
		return state == PlaybackState.Playing;
	}

	public boolean isPaused() {
		return state == PlaybackState.Paused;
	}

	public boolean isStopped() {
		return state == PlaybackState.Stopped;
	}

	/** True once the current track is prepared (Playing or Paused). */
	public boolean hasCurrentTrack() {
		return prepared && (state == PlaybackState.Playing || state == PlaybackState.Paused);
	}

	public boolean isStreaming() {
		return streaming;
	}

	/** Playback position in ms, -1 without a prepared track. */
	public int getPosition() {
		// hasCurrentTrack ensures a player exists before it is read.
		return hasCurrentTrack() ? player.getCurrentPosition() : -1;
	}

	/** Duration in ms, -1 without a prepared track; live streams report -1 or 0. */
	public int getDuration() {
		return hasCurrentTrack() ? player.getDuration() : -1;
	}

	/** Live streams (no duration) cannot seek; POSITION_CHANGED follows the seek. */
	public void seekTo(int ms) {
		// Example: a duration of -1 or 0 drops the seek, and no POSITION_CHANGED follows.
		if (getDuration() > 0) {
			player.seekTo(ms);
		}
	}

	public AudioItem getCurrentItem() {
		return currentItem;
	}

	/** "Title (Album, Artist, Year)" without empty parts; the uri without a title; "" without an item. */
	public String getNowPlayingText() {
		AudioItem item = currentItem;
		if (item == null) {
			return "";
		}
		String title = item.getTitle();
		if (title == null || title.length() == 0) {
			return item.getUri() != null ? item.getUri() : "";
		}
		StringBuilder details = new StringBuilder();
		for (String part : new String[] { item.getAlbum(), item.getArtist(), item.getYear() }) {
			if (part != null && part.length() > 0) {
				details.append(details.length() > 0 ? ", " : "").append(part);
			}
		}
		return details.length() > 0 ? title + " (" + details + ")" : title;
	}

	public String getPlayAction() {
		return ACTION_PLAY;
	}

	public String getPauseAction() {
		return ACTION_PAUSE;
	}

	public String getStopAction() {
		return ACTION_STOP;
	}

	public String getNextAction() {
		return ACTION_NEXT;
	}

	public String getPreviousAction() {
		return ACTION_PREVIOUS;
	}

}
