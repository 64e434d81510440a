/*
 * Robolectric tests for the Audio29115 screen, opened by clicking its entry on the start screen's
 * grid, with one shared AudioService and AudioCacheService bound to it. Beyond the buttons and
 * seek bar, they drive the options menu through a proxy MenuItem and the row context menu through
 * the screen's own onCreateContextMenu. Both of those helpers end with run, which passes started
 * AudioService intents to onStartCommand and idles the main looper. The tests cover list loading,
 * playback control from buttons, rows and menus, seeking, the blinking paused time, shuffle and
 * repeat, track info for an asset and a stream, sharing, the about dialog and the cache sync.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The Audio29115 screen as the start screen opens it, with its AudioService and AudioCacheService bound. */
@RunWith(RobolectricTestRunner.class)
public class Audio29115Test {
	/**
	 * Prefix for the action and extra names; its trailing dot lets a suffix be appended directly.
	 */
	static final String P = "com.mivorio.dev283687.app268631.";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A single cache instance answers both cache bindings, so the status set in the cache test is
	 * the one the screen syncs.
	 */
	final AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
	AudioService service;
	ActivityController<Audio29115> controller;
	Audio29115 screen;

	@Before
	public void setUp() {
		// Each media source reports 60000 ms, which is why the total time reads "1:00" and a 30000
		// ms seek shows "0:30".
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// AsyncTask bodies run inline, so a track-info lookup has finished before its dialog is
		// read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		bind(new Intent(app, AudioCacheService.class), cache);
		bind(new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class), cache);
		// The intent that creates the service is also registered for binding, so the screen's bind
		// returns this same instance.
		Intent start = new Intent(P + "audio.action.START", null, app, AudioService.class);
		service = Robolectric.buildService(AudioService.class, start).create().get();
		bind(start, service);
	}

	private void bind(Intent intent, android.app.Service target) {
		// Robolectric returns the binder from the service's own onBind to any bindService call
		// made with an equal intent.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, target.getClass()), target.onBind(intent));
	}

	/** Chooses Audio29115 on the start screen and brings up the screen it opens. */
	private void open() {
		Activity000 home = Robolectric.buildActivity(Activity000.class).setup().get();
		// Index of the "Audio29115" label in the start screen's array, used as both the grid
		// position and the id of the click.
		int k = Arrays.asList(home.getResources().getStringArray(R.array.activity_000_items)).indexOf("Audio29115");
		((GridView) home.findViewById(R.id.grid)).performItemClick(null, k, k);
		// The intent the start screen launched becomes the screen's starting intent.
		controller = Robolectric.buildActivity(Audio29115.class, shadowOf(home).getNextStartedActivity()).setup();
		screen = controller.get();
	}

	/** Hands the commands the screen started to the AudioService, then runs what they posted. */
	private void run() {
		// Only intents addressed to AudioService are delivered; any other started service is
		// consumed here and ignored.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			if (AudioService.class.getName().equals(i.getComponent().getClassName())) {
				service.onStartCommand(i, 0, 1);
			}
		}
		// Runs the callbacks the service posted, so views and fields are current before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		run();
	}

	private boolean menu(final int id) {
		// The proxy answers getItemId with the given id and every other call with null, so
		// onOptionsItemSelected may read only the id.
		MenuItem item = (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class[] {MenuItem.class},
				(proxy, method, args) -> "getItemId".equals(method.getName()) ? id : null);
		// The returned flag says whether the screen handled the id; several tests assert it is
		// true.
		boolean handled = screen.onOptionsItemSelected(item);
		run();
		return handled;
	}

	/** The row's context menu as the screen builds it; a title of 0 picks a group the screen handles but does not add. */
	private void context(int row, int title, int group) {
		ContextMenuBuilder menu = new ContextMenuBuilder(screen);
		screen.onCreateContextMenu(menu, screen.getListView(), new AdapterView.AdapterContextMenuInfo(null, row, row));
		// With a title of 0, an item titled "x" is added in the given group with the row as its
		// id, reaching a branch the built menu itself does not offer.
		android.view.MenuItem chosen = title == 0 ? menu.add(group, row, 0, "x") : null;
		// Otherwise scans the built items in order until one's title equals the string resource,
		// so the screen must have added an item with that title.
		for (int k = 0; chosen == null; k++) {
			if (screen.getString(title).equals(menu.getItem(k).getTitle().toString())) {
				chosen = menu.getItem(k);
			}
		}
		screen.onContextItemSelected(chosen);
		run();
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void listLoadsFromTheTrackArraysAndIsHandedToTheService() {
		open();
		// Three rows load, and row 1 is titled "Track Two".
		assertEquals(3, screen.getListAdapter().getCount());
		assertEquals("Track Two", ((AudioItem) screen.getListAdapter().getItem(1)).getTitle());
		assertSame(screen.playlist, service.getPlaylist());
		// A fixed list offers no Refresh; an expandable one would load and refresh through its manager.
		MenuBuilder options = new MenuBuilder(screen);
		// Feeds the screen a fresh menu so the items it adds can be inspected without a window.
		screen.onCreateOptionsMenu(options);
		assertNull(options.findItem(R.id.refresh));
		assertTrue(options.findItem(R.id.share).getActionProvider() instanceof ShareActionProvider);
	}

	@Test
	public void buttonsPlayPauseStopPreviousAndNext() {
		open();
		// Next is pressed before play, and the track that starts is "Track One".
		click(R.id.next);
		click(R.id.play);
		assertEquals(PlaybackState.Playing, service.getState());
		assertEquals("Track One", service.getCurrentItem().getTitle());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
		click(R.id.pause);
		assertEquals(PlaybackState.Paused, service.getState());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
		click(R.id.next);
		assertEquals("Track Two", service.getCurrentItem().getTitle());
		click(R.id.prev);
		assertEquals("Track One", service.getCurrentItem().getTitle());
		// Stop is reachable only from the options menu here, and the menu must report it as
		// handled.
		assertTrue(menu(R.id.stop));
		assertEquals(PlaybackState.Stopped, service.getState());
	}

	@Test
	public void listRowAndContextMenuPlayPauseAndStop() {
		open();
		// Clicking row 1 both selects "Track Two" and starts it playing.
		screen.getListView().performItemClick(null, 1, 1);
		run();
		assertEquals("Track Two", service.getCurrentItem().getTitle());
		assertEquals(PlaybackState.Playing, service.getState());
		// Groups 16, 15 and 17 are each followed by the state they must produce: paused, row 0
		// current, then stopped.
		context(1, 0, 16);
		assertEquals(PlaybackState.Paused, service.getState());
		context(0, 0, 15);
		assertEquals("Track One", service.getCurrentItem().getTitle());
		context(0, 0, 17);
		assertEquals(PlaybackState.Stopped, service.getState());
	}

	@Test
	public void seekBarSeeksAndTimesFollow() {
		open();
		screen.getListView().performItemClick(null, 0, 0);
		run();
		assertEquals("Track One", text(screen.getWindow().getDecorView(), R.id.track_title));
		// 60000 ms from the media provider shows as one minute.
		assertEquals("1:00", text(screen.getWindow().getDecorView(), R.id.time_total));
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
		// The seek bar must be enabled once a track is loaded, before a seek is fed to it.
		assertTrue(bar.isEnabled());
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
		run();
		assertEquals(30, service.getPosition() / 1000);
		assertEquals("0:30", text(screen.getWindow().getDecorView(), R.id.time_current));
	}

	@Test
	public void pausedTimeBlinks() {
		open();
		screen.getListView().performItemClick(null, 0, 0);
		run();
		click(R.id.pause);
		View time = screen.findViewById(R.id.time_current);
		boolean hidden = false;
		// Samples at 0, 500, 1000 and 1500 ms of paused looper time; a single invisible sample
		// proves the elapsed time blinks.
		for (int k = 0; k < 4; k++) {
			hidden |= time.getVisibility() == View.INVISIBLE;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertTrue(hidden);
		click(R.id.play);
		// Resuming must leave the elapsed time visible whatever phase the blink was in.
		assertEquals(View.VISIBLE, time.getVisibility());
	}

	@Test
	public void shuffleAndRepeatFromIndicatorsAndMenu() {
		open();
		click(R.id.indicator_shuffle_box);
		assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ONE_TRACK, service.getRepeatMode());
		// Shuffle is turned off before repeat-all, so the final mode checked is SEQUENTIAL with
		// ALL_TRACKS.
		menu(R.id.shuffle_mode_off);
		assertTrue(menu(R.id.repeat_mode_all));
		assertEquals(PlayOrder.SEQUENTIAL, screen.getPlaylistMode());
		assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());
	}

	@Test
	public void trackInfoOfAnAssetShowsItsTitleAndSource() {
		open();
		// Selects the item whose title is the track-info string, on row 0.
		context(0, R.string.audio_context_menu_track_info, 0);
		View info = ShadowDialog.getLatestDialog().findViewById(R.id.scrollview);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Track One", text(info, R.id.title_text));
		assertEquals("track1.wav", text(info, R.id.description_text));
	}

	@Test
	public void trackInfoOfAStreamShowsItsStatusPage() throws Exception {
		// Binds to an OS-chosen free port; the page's last two comma-separated values, 128 and
		// "Test FM", are what the assertions expect to see.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/7.html", exchange -> {
			byte[] body = "<html><body>3,1,5,10,2,128,Test FM</body></html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// The server is already running when the screen opens, and row 2's uri is pointed at
			// it before the lookup.
			open();
			screen.playlist.getItem(2).uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			context(2, R.string.audio_context_menu_track_info, 0);
		} finally {
			// Stopping in finally shuts the server down even if the lookup fails.
			server.stop(0);
		}
		View info = ShadowDialog.getLatestDialog().findViewById(R.id.scrollview);
		assertTrue(text(info, R.id.title_text).endsWith("Test FM"));
		assertTrue(text(info, R.id.shoutcast_text).contains("Bitrate: 128 kbps"));
	}

	@Test
	public void shareFromMenuAndContextMenu() {
		open();
		assertTrue(menu(R.id.share));
		// The options share item must start an ACTION_SEND activity whose text begins "Listening
		// to ".
		Intent shared = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Listening to "));
		// Sharing from the row menu names that row's track exactly.
		context(1, R.string.audio_context_menu_share, 0);
		assertEquals("Listening to Track Two", shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutFromTheMenu() {
		open();
		assertTrue(menu(R.id.about));
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cacheIsBoundLoadedAndSynced() {
		// A track left marked as playing by an earlier run, though nothing plays now.
		cache.setStatus("track2.wav", CacheState.PLAYING);
		open();
		assertSame(cache, screen.audioCacheService);
		Intent load;
		// The empty loop body is intended: the condition takes each started service and stops at
		// the first cache loader start.
		while (!AudioCacheLoader.class.getName().equals((load = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
		}
		assertEquals("Audio29115_cache.dat", load.getStringExtra(P + "extra.FILENAME"));
		assertEquals(CacheState.STOPPED, cache.getStatus("track2.wav"));
		controller.stop();
		// Stopping the screen releases exactly two connections.
		assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
	}
}
