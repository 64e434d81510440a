/*
 * Robolectric tests that open the Audio29114 screen by clicking its entry on the start screen's
 * grid. They check that the list, buttons, seek bar, indicators, track-info dialog and cache
 * binding all reach one shared AudioService and one AudioCacheService. setUp registers both
 * service instances for the intents they are bound with, so every bind the screen or the audio
 * service makes returns these same objects. Each test calls open first. Clicks and menu choices
 * then go through run, which hands the started AudioService commands over by hand and drains the
 * main looper before the assertions read any state.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.sun.net.httpserver.HttpServer;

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

/** The Audio29114 screen as the start screen opens it, joined to its own helpers and both services. */
@RunWith(RobolectricTestRunner.class)
public class Audio29114Test {
	/**
	 * Package prefix that the action and extra names are built from; it ends in a dot so a suffix
	 * can be appended directly.
	 */
	static final String P = "com.mivorio.dev283687.app268631.";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One cache instance serves both cache bindings registered in setUp, so state set on it before
	 * open is the state the screen later syncs.
	 */
	final AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
	AudioService service;
	ActivityController<Audio29114> controller;
	Audio29114 screen;

	@Before
	public void setUp() {
		// Every media source reports a duration of 60000 ms, one minute, which leaves room for the
		// 30000 ms seek and the "0:30" reading below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// AsyncTask work runs inline on the calling thread, so loaders and lookups finish before
		// the next line reads their result.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The cache is registered both for a plain intent and for the START action intent, so
		// whichever intent a caller binds with reaches the same instance.
		bind(new Intent(app, AudioCacheService.class), cache);
		bind(new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class), cache);
		// The same intent both creates the service and is registered for binding, so a bind that
		// uses an equal intent gets this instance.
		Intent start = new Intent(P + "audio.action.START", null, app, AudioService.class);
		service = Robolectric.buildService(AudioService.class, start).create().get();
		bind(start, service);
	}

	/** Chooses Audio29114 on the start screen and brings up the screen it opens. */
	private void open() {
		Activity000 home = Robolectric.buildActivity(Activity000.class).setup().get();
		// Position of the "Audio29114" label in the start screen's item array; the click on the
		// next line passes it as both position and id, so the array order must match the grid's.
		int k = Arrays.asList(home.getResources().getStringArray(R.array.activity_000_items)).indexOf("Audio29114");
		((GridView) home.findViewById(R.id.grid)).performItemClick(null, k, k);
		// Replays the intent the start screen launched into a fresh controller, so the screen
		// receives whatever the start screen put in it.
		controller = Robolectric.buildActivity(Audio29114.class, shadowOf(home).getNextStartedActivity()).setup();
		screen = controller.get();
	}

	private void bind(Intent intent, android.app.Service target) {
		// Answers binds with the binder from the service's own onBind for that intent; Robolectric
		// then hands it to any bindService call made with an equal intent.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, target.getClass()), target.onBind(intent));
	}

	/** Hands the commands the screen started to the AudioService, then runs what they posted. */
	private void run() {
		// Drains every started-service intent, but only those addressed to AudioService are passed
		// to onStartCommand; others, such as cache loader starts, are consumed and dropped.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			if (AudioService.class.getName().equals(i.getComponent().getClassName())) {
				service.onStartCommand(i, 0, 1);
			}
		}
		// Idling after delivery runs what the service posted, so the screen's views reflect the
		// new state before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		run();
	}

	/** Chooses "Track info" in the row's context menu and returns the info dialog's view. */
	private View info(int row) {
		screen.removeDialog(2); // Robolectric prepares a managed dialog only when it creates it
		ContextMenuBuilder menu = new ContextMenuBuilder(screen);
		// Builds the menu as a long press on the row would, with position and id both set to the
		// row.
		screen.onCreateContextMenu(menu, screen.getListView(), new AdapterView.AdapterContextMenuInfo(null, row, row));
		// findItem looks items up by id, so this picks the item whose id equals the row number.
		screen.onContextItemSelected(menu.findItem(row));
		run();
		return ShadowDialog.getLatestDialog().findViewById(R.id.scrollview);
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void listLoadsFromItsArraysAndIsHandedToTheService() {
		open();
		// The list has three rows from the screen's arrays, and row 1 is titled "Tone two".
		assertEquals(3, screen.getListAdapter().getCount());
		assertEquals("Tone two", ((AudioItem) screen.getListAdapter().getItem(1)).getTitle());
		assertEquals("Audio29114/playlist_268631_283687_29114", screen.playlist.getId());
		assertSame(screen.playlist, service.getPlaylist());
	}

	@Test
	public void buttonsAndSeekBarReachTheServiceAndReceiversUpdateTheViews() {
		open();
		// Next is pressed before play, yet the title expected once playing is "Tone one".
		click(R.id.next);
		click(R.id.play);
		assertEquals(PlaybackState.Playing, service.getState());
		assertEquals("Tone one", text(screen.getWindow().getDecorView(), R.id.track_title));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
		// Feeds 30000 ms with fromUser set, as a drag would; 30000 / 1000 = 30 whole seconds, and
		// the elapsed field reads "0:30".
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
		run();
		assertEquals(30, service.getPosition() / 1000);
		assertEquals("0:30", text(screen.getWindow().getDecorView(), R.id.time_current));
		click(R.id.pause);
		assertEquals(PlaybackState.Paused, service.getState());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
		View time = screen.findViewById(R.id.time_current);
		boolean hidden = false;
		// Samples visibility at 0, 500, 1000 and 1500 ms of looper time while paused; one
		// invisible sample is enough, so the check does not depend on the blink's phase.
		for (int k = 0; k < 4; k++) {
			hidden |= time.getVisibility() == View.INVISIBLE;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertTrue(hidden);
		click(R.id.next);
		assertEquals("Tone two", service.getCurrentItem().getTitle());
	}

	@Test
	public void trackInfoOfAnAssetAStreamAndAMissingFile() throws Exception {
		open();
		View info = info(0);
		assertEquals("Tone one", text(info, R.id.title_text));
		assertEquals("track1.wav", text(info, R.id.description_text));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run();
		assertFalse(screen.showingTrackInfo);
		// Port 0 lets the system pick a free port, which is read back through getAddress when the
		// uri is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Serves the page the stream lookup fetches; the body's last two comma-separated values,
		// 128 and "Test FM", are what the assertions below look for.
		server.createContext("/7.html", exchange -> {
			byte[] body = "<html><body>3,1,5,10,2,128,Test FM</body></html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			screen.playlist.getItem(2).uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			info = info(2);
		} finally {
			server.stop(0);
		}
		assertTrue(text(info, R.id.title_text).endsWith("Test FM"));
		assertTrue(text(info, R.id.shoutcast_text).contains("Bitrate: 128 kbps"));
		// A uri with no matching file still gives a dialog that shows the row's title and the uri
		// as its description.
		screen.playlist.getItem(1).uri = "missing.wav";
		info = info(1);
		assertEquals("Tone two", text(info, R.id.title_text));
		assertEquals("missing.wav", text(info, R.id.description_text));
	}

	@Test
	public void shuffleAndRepeatFromTheIndicators() {
		open();
		click(R.id.indicator_shuffle_box);
		assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ONE_TRACK, service.getRepeatMode());
	}

	@Test
	public void cacheIsBoundLoadedSyncedAndUnbound() {
		// Marked as playing before open, so the sync that runs when the screen connects finds it
		// and resets it to STOPPED, since nothing is playing.
		cache.setStatus("track2.wav", CacheState.PLAYING);
		open();
		assertSame(cache, screen.audioCacheService);
		Intent load;
		// The empty loop body is intended: the condition itself takes the next started service,
		// skipping others until the cache loader's start intent comes up.
		while (!AudioCacheLoader.class.getName().equals((load = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
		}
		assertEquals("Audio29114_cache.dat", load.getStringExtra(P + "extra.FILENAME"));
		assertEquals(CacheState.STOPPED, cache.getStatus("track2.wav"));
		// Stopping the screen is expected to release exactly two service connections.
		controller.stop();
		assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
	}
}
