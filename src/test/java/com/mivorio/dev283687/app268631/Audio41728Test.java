/*
 * Tests the joins specific to Audio41728: a reopened screen adopting the playlist the service is
 * already playing, context and options menus, the genre row in track info, and cache sync and
 * unbinding. Each test opens the screen through Activity000's grid using the intent that click
 * started. open returns the ActivityController so a test can drive the screen's lifecycle
 * afterwards. setUp wraps real AudioCacheService and AudioService instances in ServiceBinders and
 * registers them, so identity checks on the screen's references hold. deliver forwards queued
 * AudioService intents to onStartCommand and idles the main looper, and playback checks read the
 * service state after it.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** Audio41728's own joins: its service connection adopting a playing list, menus, genre row, cache sync. */
@RunWith(RobolectricTestRunner.class)
public class Audio41728Test {
	/**
	 * Package prefix with its trailing dot, used for action names and extra keys.
	 */
	static final String P = "com.mivorio.dev283687.app268631.";
	final Application app = RuntimeEnvironment.getApplication();
	AudioCacheService cache;
	AudioService service;

	@Before
	public void setUp() {
		// Every media source reports 1000 ms, with no extra preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		// Both bind intent shapes resolve to a wrapper around the same cache instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class),
				new ComponentName(app, AudioCacheService.class), new ServiceBinder(cache));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioCacheService.class),
				new ComponentName(app, AudioCacheService.class), new ServiceBinder(cache));
		Intent bind = new Intent(P + "audio.action.START", null, app, AudioService.class);
		// The test keeps the AudioService held by the binder onBind returns and registers a new
		// wrapper around it.
		service = (AudioService) ((ServiceBinder) Robolectric.buildService(AudioService.class, bind).create().get()
				.onBind(bind)).getService();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, AudioService.class), new ServiceBinder(service));
	}

	/** Opens the screen from the start screen, as the app does. */
	private ActivityController<Audio41728> open() {
		Activity000 start = Robolectric.buildActivity(Activity000.class).setup().get();
		// The position comes from the start screen's item names; a missing name gives -1.
		int position = java.util.Arrays.asList(start.items).indexOf("Audio41728");
		((GridView) start.findViewById(R.id.grid)).performItemClick(null, position, position);
		// The controller, not the activity, is returned so
		// cacheConnectionLoadsItsFileSyncsStatesAndStopUnbinds can stop the screen later.
		ActivityController<Audio41728> c = Robolectric.buildActivity(Audio41728.class, shadowOf(start).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** Hands the commands the screen sent to AudioService over to it. */
	private void deliver() {
		// Only AudioService intents are forwarded; others, such as the cache loader, are consumed
		// and dropped.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
			if (i.getComponent().getClassName().equals(AudioService.class.getName()))
				service.onStartCommand(i, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void reopenedScreenAdoptsThePlayingListAndItsButtonsDriveIt() {
		Audio41728 first = open().get();
		assertEquals(3, first.getListAdapter().getCount());
		first.getListView().performItemClick(null, 0, 0);
		deliver();
		assertTrue(service.isPlaying());

		// A second screen instance opened while track 0 plays holds the first screen's Playlist
		// object itself, and it shows the pause button straight away.
		Audio41728 second = open().get();
		assertSame(first.playlist, second.playlist);
		assertEquals(View.VISIBLE, second.findViewById(R.id.pause).getVisibility());
		// The second screen's buttons drive the shared playback: next moves to index 1 and pause
		// pauses.
		second.findViewById(R.id.next).performClick();
		deliver();
		assertEquals(1, service.getPlaylist().getCurrentIndex());
		second.findViewById(R.id.pause).performClick();
		deliver();
		assertTrue(service.isPaused());
		assertEquals(View.VISIBLE, second.findViewById(R.id.play).getVisibility());
	}

	@Test
	public void contextAndOptionsMenusControlPlaybackAndModes() {
		Audio41728 activity = open().get();
		// Context group 14 with item id 2 plays the third track, and group 17 then stops it.
		activity.onContextItemSelected(new RoboMenu().add(14, 2, 0, "play"));
		deliver();
		assertEquals(2, service.getPlaylist().getCurrentIndex());
		assertTrue(service.isPlaying());
		activity.onContextItemSelected(new RoboMenu().add(17, 2, 0, "stop"));
		deliver();
		assertEquals(PlaybackState.Stopped, service.getState());

		// Only the item id of these menu items matters here. No deliver follows, so shuffle and
		// repeat take effect without a started-service intent.
		activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, R.id.shuffle_mode_on, 0, 0, "on"));
		activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, R.id.repeat_mode_single, 0, 0, "one"));
		assertEquals(PlayOrder.SHUFFLE, service.getPlaylist().getPlayOrder());
		assertEquals(RepeatMode.ONE_TRACK, activity.getRepeatMode());
	}

	@Test
	public void fileTrackInfoShowsGenreInTheYearRowAndAMissingAssetStillShowsItsDetails() {
		Audio41728 activity = open().get();
		String url = "http://127.0.0.1:1/song.mp3";
		// Registers "Jazz" as the genre for a data source keyed by this URL with an empty header
		// map, so the info dialog reads it without any network access.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, new HashMap<String, String>()),
				MediaMetadataRetriever.METADATA_KEY_GENRE, "Jazz");
		activity.pendingTrack = track(url, "file");
		// pendingTrack selects the track, and dialog id 3 shows its info.
		activity.showDialog(3);
		shadowOf(Looper.getMainLooper()).idle();
		View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// For a file track the year row is relabelled "Year / Genre" and shows the genre.
		assertEquals("Year / Genre", text(info, R.id.year_heading));
		assertEquals("Jazz", text(info, R.id.year_text));
		assertEquals("Notes", text(info, R.id.description_text));
		assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
		activity.removeDialog(2); // Robolectric prepares a managed dialog only when it creates it

		// An asset name with no matching file still shows its title and description, and the year
		// row is hidden.
		activity.pendingTrack = track("missing.wav", "asset");
		activity.showDialog(3);
		shadowOf(Looper.getMainLooper()).idle();
		info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("Song", text(info, R.id.title_text));
		assertEquals(View.GONE, info.findViewById(R.id.year_text).getVisibility());
		assertEquals("Notes", text(info, R.id.description_text));
	}

	/**
	 * Builds a one-track playlist with the given file and type, titled "Song" with description
	 * "Notes", and returns its only item.
	 */
	private static AudioItem track(String file, String type) {
		return new PlaylistExpander("Audio41728/playlist_268631_283687_41728", "Audio")
				.addTracks(new String[] { file }, new String[] { "Song" }, new String[] { "Notes" }, new String[] { type })
				.build().getItem(0);
	}

	@Test
	public void cacheConnectionLoadsItsFileSyncsStatesAndStopUnbinds() {
		String stale = "http://localhost:8000/";
		// A stale stream entry with a missing file and a PLAYING state, set before the screen
		// connects, is reset to STOPPED by the sync that runs on connect.
		cache.setFilePath(stale, "/nonexistent");
		cache.setStatus(stale, CacheState.PLAYING);
		ActivityController<Audio41728> controller = open();
		Audio41728 activity = controller.get();
		assertSame(cache, activity.cacheService);
		Intent load = shadowOf(app).getNextStartedService();
		while (!load.getComponent().getClassName().endsWith("AudioCacheLoader")) load = shadowOf(app).getNextStartedService();
		assertEquals("Audio41728_cache.dat", load.getStringExtra(P + "extra.FILENAME"));
		assertEquals(CacheState.STOPPED, cache.getStatus(stale));

		activity.getListView().performItemClick(null, 0, 0);
		deliver();
		// The id of the track that is now playing gets a missing file path too, to contrast with
		// the stale entry.
		String playing = activity.playlist.getItem(0).getId();
		cache.setFilePath(playing, "/nonexistent");
		activity.syncCache();
		shadowOf(Looper.getMainLooper()).idle();
		// Unlike the stale entry, the playing track keeps its PLAYING state through the sync.
		assertEquals(CacheState.PLAYING, cache.getStatus(playing));

		// stop is called without a prior pause. The check uses at least two unbound connections
		// rather than an exact count.
		controller.stop();
		assertFalse(activity.cacheServiceBound);
		assertTrue(shadowOf(app).getUnboundServiceConnections().size() >= 2);
	}
}
