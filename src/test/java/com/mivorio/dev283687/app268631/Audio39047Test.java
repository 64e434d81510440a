/*
 * Exercises the Audio39047 screen under Robolectric, with real AudioService and AudioCacheService
 * instances standing behind the screen's bind calls. setUp builds both services and registers
 * their binders before the activity is set up, so the first test can already see the screen and
 * service sharing one playlist. Robolectric only queues started-service intents, so pump drains
 * that queue into AudioService or a freshly built Audio39047_PlaylistManager and then idles the
 * main looper. choose, click, option and context each act on the screen and then pump. Tests read
 * the results back from the service, the screen's views, the latest dialog or shared preferences.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The jobs of the Audio39047 screen, run through the screen with real bound services. */
@RunWith(RobolectricTestRunner.class)
public class Audio39047Test {
	/**
	 * Package prefix with its trailing dot, so action names, extra keys and preference file names
	 * are built by appending to it.
	 */
	static final String P = "com.mivorio.dev283687.app268631.";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit creates a new test instance per test, so these four fields are rebuilt by setUp each
	 * time and never carry state between tests.
	 */
	AudioService service;
	AudioCacheService cache;
	ActivityController<Audio39047> controller;
	Audio39047 screen;

	@Before
	public void setUp() {
		// Every source is 100 s long and prepared at once; background tasks run inline.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The cache service is created with the same action intent that is later registered, so
		// the binder it hands out comes from a created service.
		Intent cacheBind = new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class);
		cache = Robolectric.buildService(AudioCacheService.class, cacheBind).create().get();
		ComponentName cacheName = new ComponentName(app, AudioCacheService.class);
		// Both the action intent and the plain class intent map to the cache's binder, so the
		// screen reaches the same cache whichever form it binds with.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cacheBind, cacheName, cache.onBind(cacheBind));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioCacheService.class), cacheName, cache.onBind(cacheBind));
		Intent bind = new Intent(P + "audio.action.START", null, app, AudioService.class);
		service = Robolectric.buildService(AudioService.class, bind).create().get();
		// AudioService is registered only for its action intent.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, AudioService.class), service.onBind(bind));
		// setup runs the full create-to-resume lifecycle, so the screen has already bound and
		// loaded its list by the time the tests start.
		controller = Robolectric.buildActivity(Audio39047.class).setup();
		screen = controller.get();
	}

	/** Hands the intents the screen started to the services, as the system would, then idles. */
	private void pump() {
		// Each intent is taken off the queue in start order and dispatched by class name. Any
		// other service, such as the cache loader, is consumed here and dropped.
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
			String name = next.getComponent().getClassName();
			if (name.equals(AudioService.class.getName())) {
				// Every delivery uses flags 0 and start id 1.
				service.onStartCommand(next, 0, 1);
			} else if (name.equals(Audio39047_PlaylistManager.class.getName())) {
				// A new IntentService instance handles each intent, and its work runs
				// synchronously on this thread, so it is finished before the looper idles.
				Robolectric.buildIntentService(Audio39047_PlaylistManager.class).create().get().onHandleIntent(next);
			}
		}
		// Idling runs whatever the services or inline tasks posted back to the main thread, such
		// as view updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays a track by choosing it in the list. */
	private void choose(int position) {
		// Acts on the screen's own list view, so the screen's item-click handling runs as it would
		// on a tap.
		shadowOf(screen.getListView()).performItemClick(position);
		pump();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		pump();
	}

	/**
	 * Builds a fresh menu from the screen's options resource plus the common action-bar items, so
	 * findItem can return any id the tests ask for. The screen's handled flag is returned after
	 * pumping.
	 */
	private boolean option(int id) {
		MenuBuilder menu = new MenuBuilder(screen);
		screen.getSupportMenuInflater().inflate(R.menu.audio_list_options_menu, menu);
		ActionBarHelper.addCommonItems(screen.getSupportMenuInflater(), menu);
		boolean handled = screen.onOptionsItemSelected(menu.findItem(id));
		pump();
		return handled;
	}

	/**
	 * A one-item menu whose group id selects the action and whose item id is the list position.
	 * For example, (14, 0) plays track 0 and (17, 0) stops, as asserted below.
	 */
	private void context(int group, int position) {
		screen.onContextItemSelected(new RoboMenu(screen).add(group, position, 0, "item"));
		pump();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Reads from whichever dialog showed last, so the dialog must already be on screen.
	 */
	private String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void fixedListLoadsAndRefreshesThroughItsManager() {
		assertEquals(3, screen.getListAdapter().getCount());
		assertEquals("Tone one", ((AudioItem) screen.getListAdapter().getItem(0)).getTitle());
		// After binding, the screen and the service hold the very same Playlist object.
		assertSame(screen.playlist, service.getPlaylist());
		Playlist before = screen.playlist;

		// Refresh replaces the Playlist instance but still yields three tracks, the third titled
		// "Live stream".
		assertTrue(option(R.id.refresh));
		assertNotSame(before, screen.playlist);
		assertEquals(3, screen.playlist.size());
		assertEquals("Live stream", ((AudioItem) screen.getListAdapter().getItem(2)).getTitle());
	}

	@Test
	public void buttonsListAndContextMenuDrivePlayback() {
		choose(1);
		assertTrue(service.isPlaying());
		assertSame(screen.playlist.getItem(1), service.getCurrentItem());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
		click(R.id.pause);
		assertTrue(service.isPaused());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
		click(R.id.play);
		assertTrue(service.isPlaying());
		// prev from index 1 lands on index 0, and next then returns to index 1.
		click(R.id.prev);
		assertSame(screen.playlist.getItem(0), service.getCurrentItem());
		click(R.id.next);
		assertSame(screen.playlist.getItem(1), service.getCurrentItem());

		// Group 16 pauses even though it names position 1, group 14 plays the given position, and
		// group 17 stops.
		context(16, 1);
		assertTrue(service.isPaused());
		context(14, 0);
		assertTrue(service.isPlaying());
		assertSame(screen.playlist.getItem(0), service.getCurrentItem());
		context(17, 0);
		assertTrue(service.isStopped());
		// A track is started again so that the menu stop acts on active playback.
		choose(0);
		assertTrue(option(R.id.stop));
		assertTrue(service.isStopped());
	}

	@Test
	public void draggingTheSeekBarSeeks() {
		choose(0);
		SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekbar);
		// Calls the listener directly with fromUser true. 65000 ms becomes 65 s in the service and
		// "1:05" as minutes and seconds.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 65000, true);
		// Only the main looper is idled here and no pump runs, so the seek takes effect without
		// any started-service intent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(65, service.getPosition() / 1000);
		assertEquals("1:05", text(R.id.time_current));
	}

	@Test
	public void nowPlayingTextAndTimesFollowPlayback() {
		choose(0);
		assertEquals(service.getNowPlayingText(), text(R.id.track_title));
		// "1:40" is the 100000 ms length given by the media info provider.
		assertEquals("1:40", text(R.id.time_total));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		// 2500 ms of elapsed time shows as "0:02", so partial seconds are dropped.
		assertEquals("0:02", text(R.id.time_current));

		// While paused the current time blinks.
		click(R.id.pause);
		View time = screen.findViewById(R.id.time_current);
		// Only a change of visibility across 500 ms is checked, not which state comes first.
		int shown = time.getVisibility();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(shown != time.getVisibility());
	}

	@Test
	public void indicatorsAndMenuSetShuffleAndRepeat() {
		click(R.id.indicator_shuffle_box);
		assertEquals(PlayOrder.SHUFFLE, screen.getPlaylistMode());
		assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());
		click(R.id.indicator_repeat_box);
		// One click on the repeat box, starting from the default, gives ONE_TRACK.
		assertEquals(RepeatMode.ONE_TRACK, screen.getRepeatMode());

		option(R.id.shuffle_mode_off);
		assertEquals(PlayOrder.SEQUENTIAL, screen.getPlaylistMode());
		assertTrue(option(R.id.repeat_mode_all));
		assertEquals(RepeatMode.ALL_TRACKS, service.getRepeatMode());
		// The repeat mode is stored by enum name under REPEAT_MODE, in the preferences file named
		// P plus "AudioActivity".
		assertEquals("ALL_TRACKS", app.getSharedPreferences(P + "AudioActivity", Context.MODE_PRIVATE).getString("REPEAT_MODE", ""));
	}

	@Test
	public void assetTrackInfoShowsInTheDialog() {
		// Group 6 at position 0 opens track info for the first track. An asset track shows its
		// file name as the description and hides the stream-status row.
		context(6, 0);
		assertTrue(screen.showingTrackInfo);
		assertEquals("Tone one", dialogText(R.id.title_text));
		assertEquals("track1.wav", dialogText(R.id.description_text));
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.shoutcast_text).getVisibility());

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dismissal callback run, and that callback clears showingTrackInfo.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.showingTrackInfo);
	}

	@Test
	public void streamTrackInfoShowsTheServerStatus() throws Exception {
		// Binds to loopback on port 0, so the system picks a free port. /7.html returns a
		// comma-separated status line, and the assertions below show its first and fifth fields as
		// listeners and unique listeners.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/7.html", exchange -> {
			byte[] body = "<html><body>12,1,40,100,9,128,Song</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// A one-track stream playlist pointing at the local server replaces the screen's list.
			// The adapter is then rebuilt so that context(6, 0) targets this track.
			screen.playlist = new PlaylistExpander("Audio39047/playlist_268631_283687_39047", "Radio")
					.addTracks(new String[] {url}, new String[] {"Radio"}, new String[0], new String[] {"stream"}).build();
			screen.updateListAdapter(screen.getListView());
			context(6, 0);
		} finally {
			// The server stops before the assertions, so the status fetch must complete inside
			// context(6, 0); that works because tasks run inline.
			server.stop(0);
		}
		assertTrue(dialogText(R.id.title_text).startsWith("Radio"));
		assertTrue(dialogText(R.id.shoutcast_text).contains("Listeners: 12 (9 unique)"));
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.artist_text).getVisibility());
	}

	@Test
	public void shareFromMenuAndContextMenu() {
		choose(0);
		assertTrue(option(R.id.share));
		Intent shared = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		// The shared text is "Listening to " followed by the service's now-playing text.
		assertEquals("Listening to " + service.getNowPlayingText(), shared.getStringExtra(Intent.EXTRA_TEXT));

		context(4, 1);
		// Sharing from the context menu uses the chosen position's title ("Tone two"), not the
		// track that is playing.
		assertEquals("Listening to Tone two", shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutOpensTheAboutDialog() {
		assertTrue(option(R.id.about));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The about dialog's message is the about_text string resource.
		assertEquals(app.getString(R.string.about_text), dialogText(android.R.id.message));
	}

	@Test
	public void cacheIsBoundLoadedSyncedAndUnbound() {
		assertSame(cache, screen.audioCacheService);
		// Nothing has pumped yet, so the queue still holds the intents started during setup. The
		// loop skips to the loader intent and fails with a null if no such intent exists.
		Intent load = shadowOf(app).getNextStartedService();
		while (!load.getComponent().getClassName().equals(AudioCacheLoader.class.getName())) {
			load = shadowOf(app).getNextStartedService();
		}
		// The cache file name is the screen name followed by "_cache.dat".
		assertEquals("Audio39047_cache.dat", load.getStringExtra(P + "extra.FILENAME"));

		// A flag without a cached file and a stale PLAYING mark are cleared by the sync task.
		cache.setFlag("track1.wav", true);
		cache.setStatus("track2.wav", CacheState.PLAYING);
		// The sync task runs inline, and idling delivers its result before the cache is read.
		screen.syncCache();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cache.getItem("track1.wav").isFlagged());
		assertEquals(CacheState.STOPPED, cache.getStatus("track2.wav"));

		controller.pause().stop();
		assertFalse(screen.cacheServiceBound);
		// Stopping the screen releases two connections, one for each bound service.
		assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
	}
}
