/*
 * Robolectric tests for AudioService, bound directly and driven through onStartCommand with its
 * play, pause, next and stop actions. setUp gives the shadow media player a 1000 ms length for
 * every source and binds a fresh AudioCacheService for AudioService's bindService to find. It also
 * registers a receiver that records each broadcast as a state name or an "ERROR ..." line. Each
 * test builds a playlist, sends commands, idles the main looper and checks the service's state,
 * the playlist's index and the recorded events in order.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
	static final String P = "com.mivorio.dev283687.app268631.";
	/**
	 * Shared with the receiver and the cache binding set up below, so broadcasts and bindings made
	 * by the service land here.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	final List<String> events = new ArrayList<String>();
	/**
	 * Created directly, never started, so its paths and flags are set by hand in
	 * cachedRemoteTrackPlaysItsFile.
	 */
	final AudioCacheService cache = new AudioCacheService();
	AudioService service;

	@Before
	public void setUp() {
		// Every source the service opens is known to the shadow player: 1 s long, prepared at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Recorded through a filter like the screens' (actions and CATEGORY_DEFAULT).
		IntentFilter filter = new IntentFilter(P + "broadcast.STATE_CHANGED");
		filter.addAction(P + "broadcast.ERROR");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast with a STATE extra is recorded as that state; any other is recorded
				// as "ERROR " plus its message, which gives the strings compared below.
				events.add(intent.hasExtra(P + "extra.STATE") ? intent.getStringExtra(P + "extra.STATE")
						: "ERROR " + intent.getStringExtra(P + "extra.ERROR_MESSAGE"));
			}
		}, filter);
		// The cache a screen has started, as AudioService's bindService reaches it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioCacheService.class),
				new ComponentName(app, AudioCacheService.class), new ServiceBinder(cache));
		// The service is reached through its binder so tests can call its methods, while commands
		// still go through onStartCommand.
		Intent bind = new Intent(P + "audio.action.START", null, app, AudioService.class);
		service = (AudioService) ((ServiceBinder) Robolectric.buildService(AudioService.class, bind).create().get()
				.onBind(bind)).getService();
	}

	/**
	 * Each name becomes a track titled "Title " plus the name; names starting with "http" are
	 * typed "file", all others "asset" (track1.wav is an asset).
	 */
	private Playlist playlist(String... files) {
		String[] titles = new String[files.length], types = new String[files.length];
		for (int k = 0; k < files.length; k++) {
			titles[k] = "Title " + files[k];
			types[k] = files[k].startsWith("http") ? "file" : "asset";
		}
		Playlist playlist = new PlaylistExpander("Audio29115/playlist_268631_283687_29115", "Audio")
				.addTracks(files, titles, new String[0], types).build();
		service.setPlaylist(playlist);
		service.applyPlaylist();
		return playlist;
	}

	/**
	 * An index below 0 leaves the TRACK_INDEX extra out entirely.
	 */
	private void send(String action, int index) {
		Intent intent = new Intent(action, null, app, service.getClass());
		if (index >= 0) {
			intent.putExtra(P + "extra.TRACK_INDEX", index);
		}
		// Every command goes in with startId 1; the main looper is idled afterwards so the
		// broadcasts the command caused are recorded before the test checks them.
		service.onStartCommand(intent, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void commandsChangeStateAndBroadcast() {
		Playlist playlist = playlist("track1.wav", "http://localhost:8000/b.mp3");
		assertTrue(service.isStopped());
		// The Play button of a fresh screen sends the current index, -1: the list starts at its first track.
		Intent play = new Intent(service.getPlayAction(), null, app, service.getClass());
		service.onStartCommand(play.putExtra(P + "extra.TRACK_INDEX", playlist.getCurrentIndex()), 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, playlist.getCurrentIndex());
		assertTrue(service.isPlaying());
		assertTrue(service.hasCurrentTrack());
		assertEquals(1000, service.getDuration());
		assertFalse(service.isStreaming());
		assertEquals(PlaybackState.Playing, playlist.getPlaybackState());
		send(service.getPauseAction(), -1);
		assertTrue(service.isPaused());
		send(service.getPlayAction(), 0);
		// Moves to the http track, which streams, so isStreaming flips to true.
		send(service.getNextAction(), -1);
		assertEquals(1, playlist.getCurrentIndex());
		assertTrue(service.isStreaming());
		assertSame(playlist.getItem(1), service.getCurrentItem());
		send(service.getStopAction(), -1);
		assertTrue(service.isStopped());
		// After stop, the position reads -1.
		assertEquals(-1, service.getPosition());
		assertSame(playlist, service.getPlaylist());
		// Each switch to a track goes through Preparing before Playing; pause and resume of the
		// same track do not.
		assertEquals("[Preparing, Playing, Paused, Playing, Preparing, Playing, Stopped]", events.toString());
	}

	@Test
	public void trackThatFailsToOpenSendsErrorAfterStopped() {
		// missing.wav is not among the assets, so opening it fails.
		playlist("missing.wav");
		send(service.getPlayAction(), 0);
		assertTrue(service.isStopped());
		// The service is expected to broadcast Stopped first and the error after it, with the
		// track's title in the message.
		assertEquals("[Preparing, Stopped, ERROR Unable to play Title missing.wav]", events.toString());
	}

	@Test
	public void cachedRemoteTrackPlaysItsFile() throws Exception {
		File file = File.createTempFile("cached", ".mp3");
		// A path without the flag set: the cache knows a file for the URL but it is not marked
		// complete.
		cache.setFilePath("http://localhost:8000/b.mp3", file.getPath());
		playlist("http://localhost:8000/b.mp3");
		// A file still being downloaded is not played: the track streams.
		send(service.getPlayAction(), 0);
		assertTrue(service.isStreaming());
		send(service.getStopAction(), -1);
		// With the flag set, the same path counts as cached and the track plays from the file.
		cache.setFlag("http://localhost:8000/b.mp3", true);
		send(service.getPlayAction(), 0);
		assertTrue(service.isPlaying());
		assertFalse(service.isStreaming());
	}

	@Test
	public void endOfTrackFollowsRepeatMode() {
		RepeatMode[] modes = { RepeatMode.OFF, RepeatMode.ONE_TRACK, RepeatMode.ALL_TRACKS };
		// Where the index should be after the second and last track ends: OFF stays on it and
		// stops, ONE_TRACK stays on it and keeps playing, ALL_TRACKS wraps to 0.
		int[] nextIndex = { 1, 1, 0 };
		for (int m = 0; m < modes.length; m++) {
			Playlist playlist = playlist("track1.wav", "http://localhost:8000/b.mp3");
			service.setRepeatMode(modes[m]);
			send(service.getPlayAction(), 1);
			// 1001 ms passes the 1000 ms length set in setUp, so the track's end is reached.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
			assertEquals(modes[m].name(), nextIndex[m], playlist.getCurrentIndex());
			assertEquals(modes[m].name(), modes[m] != RepeatMode.OFF, service.isPlaying());
		}
	}
}
