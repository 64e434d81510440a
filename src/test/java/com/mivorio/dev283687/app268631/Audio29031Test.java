/*
 * Robolectric tests that open Audio29031 the way the start screen's grid does, with its
 * AudioService and AudioCacheService bound by hand. setUp seeds the cache, registers both service
 * binders, opens the screen and runs its first commands. Each test acts on views or menus, then
 * calls run() so the service gets the commands and the main looper runs what was posted. The tests
 * cover playback, the seek bar and blinking, shuffle and repeat, the track info dialog, and the
 * cache binding.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The Audio29031 screen as the start screen opens it, with its AudioService and AudioCacheService bound. */
@RunWith(RobolectricTestRunner.class)
public class Audio29031Test {
	static final String P = "com.mivorio.dev283687.app268631.";
	final Application app = RuntimeEnvironment.getApplication();
	final AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
	AudioService service;
	ActivityController<Audio29031> controller;
	Audio29031 screen;

	@Before
	public void setUp() {
		// Every data source reports a 60000 ms duration with no preparation delay, so seeking to
		// 30 s is in range.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// AsyncTasks run on the calling thread, so track info lookups finish within trackInfo();
		// their results are still posted to the main looper, which run() idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// These seeded values are ones the cache test expects the screen to reset when it loads
		// its cache file.
		cache.setStatus("track2.wav", CacheState.PLAYING);
		cache.setFlag("track1.wav", true);
		// The plain intent and the START action intent are both mapped to the same cache binder,
		// so a bind with either one connects.
		bind(new Intent(app, AudioCacheService.class), cache);
		bind(new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class), cache);
		Intent start = new Intent(P + "audio.action.START", null, app, AudioService.class);
		service = Robolectric.buildService(AudioService.class, start).create().get();
		bind(start, service);
		Activity000 home = Robolectric.buildActivity(Activity000.class).setup().get();
		// The screen's grid position is found by name in activity_000_items, and the intent the
		// click starts is the one the screen is built from.
		int k = Arrays.asList(home.getResources().getStringArray(R.array.activity_000_items)).indexOf("Audio29031");
		((GridView) home.findViewById(R.id.grid)).performItemClick(null, k, k);
		controller = Robolectric.buildActivity(Audio29031.class, shadowOf(home).getNextStartedActivity()).setup();
		screen = controller.get();
		run();
	}

	/**
	 * Registers target's onBind result, so a bindService with an equal intent connects to that
	 * service.
	 */
	private void bind(Intent intent, android.app.Service target) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, target.getClass()), target.onBind(intent));
	}

	/** Hands the commands the screen started to the AudioService, then runs what they posted. */
	private void run() {
		// Robolectric only records startService, so each recorded AudioService intent is handed to
		// onStartCommand here; intents for other services are dropped.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			if (AudioService.class.getName().equals(i.getComponent().getClassName())) {
				service.onStartCommand(i, 0, 1);
			}
		}
		// Runs everything posted to the main looper so far, such as UI updates and service
		// callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		run();
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void listButtonsAndSeekBarDriveTheServiceAndPausedTimeBlinks() {
		assertEquals(3, screen.getListAdapter().getCount());
		assertTrue(screen.audioServiceBound);
		screen.getListView().performItemClick(null, 0, 0);
		run();
		assertEquals(PlaybackState.Playing, service.getState());
		assertSame(screen.playlist, service.getPlaylist());
		assertEquals("Tone one", text(screen.getWindow().getDecorView(), R.id.track_title));
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
		// A user drag to 30000 ms must move the service to 30 s; the view shows 30000 / 1000 = 30
		// s as 0 minutes and ":30", that is "0:30".
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
		run();
		assertEquals(30, service.getPosition() / 1000);
		assertEquals("0:30", text(screen.currentTimeView, R.id.time_current));
		click(R.id.pause);
		assertEquals(PlaybackState.Paused, service.getState());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
		// The view's visibility is sampled over four half-second steps, and at least one sample
		// must be INVISIBLE; this does not depend on which phase the blink starts in.
		boolean hidden = false;
		for (int k = 0; k < 4; k++) {
			hidden |= screen.currentTimeView.getVisibility() == View.INVISIBLE;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertTrue(hidden);
		click(R.id.next);
		assertEquals("Tone two", service.getCurrentItem().getTitle());
		// After moving to the next track, the time view must be visible again and no longer
		// blinking.
		assertEquals(View.VISIBLE, screen.currentTimeView.getVisibility());
	}

	@Test
	public void shuffleAndRepeatFromIndicatorsAndMenu() {
		click(R.id.indicator_shuffle_box);
		assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());
		// One tap on the repeat indicator must give ONE_TRACK in the service, while the menu item
		// sets ALL_TRACKS on the playlist.
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ONE_TRACK, service.getRepeatMode());
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.repeat_mode_all));
		assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());
	}

	private AlertDialog trackInfo(int index) {
		// Removing the dialog first means it is created again for this item, so the latest dialog
		// is the new one; the context item uses group 6 with the track index as its id.
		screen.removeDialog(Audio29031.DIALOG_TRACK_INFO);
		screen.onContextItemSelected(new RoboMenu().add(6, index, 0, "info"));
		run();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(screen.trackInfoShown && dialog.isShowing());
		return dialog;
	}

	@Test
	public void trackInfoForAssetMissingFileAndStream() throws Exception {
		AlertDialog info = trackInfo(0);
		assertEquals("Tone one", text(info.findViewById(R.id.scrollview), R.id.title_text));
		assertEquals("A short low tone", text(info.findViewById(R.id.scrollview), R.id.description_text));
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run();
		assertFalse(screen.trackInfoShown);
		// Item 1 points at a file that does not exist, yet the dialog must still open with the
		// item's description.
		screen.playlist.getItem(1).uri = "missing.wav";
		info = trackInfo(1);
		assertEquals("A short high tone", text(info.findViewById(R.id.scrollview), R.id.description_text));
		// A local server on a free port serves a SHOUTcast v1 page: 12 current listeners, status
		// 1, peak 40, max 100, 9 unique listeners, bitrate 128, title "Song".
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/7.html", exchange -> {
			byte[] body = "<html><body>12,1,40,100,9,128,Song</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// The item uri is the server root, and the lookup resolves /7.html against it.
			screen.playlist.getItem(2).uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			info = trackInfo(2);
		} finally {
			// The server can stop here because the lookup already ran inline inside trackInfo().
			server.stop(0);
		}
		assertTrue(text(info.findViewById(R.id.scrollview), R.id.title_text).endsWith("Song"));
		assertTrue(text(info.findViewById(R.id.scrollview), R.id.shoutcast_text).contains("128"));
	}

	@Test
	public void cacheConnectionLoadsItsFileSyncsAndUnbindsOnStop() {
		assertSame(cache, screen.cacheService);
		assertTrue(screen.cacheServiceBound);
		// Binding must make the cache service load this screen's own file, which resets the seeded
		// status and flag.
		assertEquals("Audio29031_cache.dat", cache.loadingFile);
		assertEquals(CacheState.STOPPED, cache.getCacheItem("track2.wav").getState());
		assertFalse(cache.getCacheItem("track1.wav").isFlagged());
		controller.stop();
		assertFalse(screen.cacheServiceBound);
		// Stopping the screen must unbind both connections, so the shadow application records two
		// unbound connections.
		assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
	}
}
