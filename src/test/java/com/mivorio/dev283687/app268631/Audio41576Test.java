/*
 * Tests the Audio41576 screen, opened through Activity000's grid with the intent that click
 * started, against a real AudioService and AudioCacheService. setUp wraps each service in a
 * ServiceBinder and registers it, so the screen's references can be checked by identity. click
 * performs a view click and forwards only AudioService intents to onStartCommand before idling.
 * The track-info tests feed tracks straight into pendingTrack and call showDialog(3). A local HTTP
 * server answers the stream-status request, so both file and stream dialogs can be checked. The
 * cache test also shows that the sync leaves a queued file alone on the default network.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Audio41576Test {
	/**
	 * Package prefix with its trailing dot, used for action names and extra keys.
	 */
	static final String P = "com.mivorio.dev283687.app268631.";
	final Application app = RuntimeEnvironment.getApplication();
	AudioCacheService cache;
	AudioService service;

	@Before
	public void setUp() {
		// Every media source is 1000 ms long, so formatTime(1000) is the expected total time and
		// 600 ms is a mid-track seek.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		// Both intent shapes map to a ServiceBinder around the same cache instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class),
				new ComponentName(app, AudioCacheService.class), new ServiceBinder(cache));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioCacheService.class),
				new ComponentName(app, AudioCacheService.class), new ServiceBinder(cache));
		Intent bind = new Intent(P + "audio.action.START", null, app, AudioService.class);
		// The service kept by the test is the one wrapped by the binder onBind returns.
		service = (AudioService) ((ServiceBinder) Robolectric.buildService(AudioService.class, bind).create().get()
				.onBind(bind)).getService();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, AudioService.class), new ServiceBinder(service));
	}

	/** Opens the screen from the start screen, as the app does. */
	private Audio41576 open() {
		Activity000 start = Robolectric.buildActivity(Activity000.class).setup().get();
		// indexOf returns -1 if the name is missing from the start screen's items, so the screen
		// must be listed there.
		int position = java.util.Arrays.asList(start.items).indexOf("Audio41576");
		((GridView) start.findViewById(R.id.grid)).performItemClick(null, position, position);
		// Building from the launched intent gives the screen the same extras the app passes.
		Audio41576 activity = Robolectric.buildActivity(Audio41576.class, shadowOf(start).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Hands the commands the screen sent to AudioService over to it. */
	private void click(Audio41576 activity, int id) {
		activity.findViewById(id).performClick();
		// Drains every started intent, forwarding only those for AudioService; loader intents and
		// the like are thrown away.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
			if (i.getComponent().getClassName().equals(AudioService.class.getName()))
				service.onStartCommand(i, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View info() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void listLoadsAndButtonsDrivePlayback() {
		Audio41576 activity = open();
		assertEquals(3, activity.getListAdapter().getCount());
		assertSame(service, activity.audioService);
		assertTrue(activity.playlist.hasSameTracks(service.getPlaylist()));

		// Pressing play with no track chosen starts playback, and the play button is hidden while
		// playing.
		click(activity, R.id.play);
		assertTrue(service.isPlaying());
		assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());
		shadowOf((SeekBar) activity.findViewById(R.id.seekbar)).getOnSeekBarChangeListener()
				.onProgressChanged(activity.seekBar, 600, true);
		shadowOf(Looper.getMainLooper()).idle();
		// The position only needs to land within 100 ms of the 600 ms seek target.
		assertTrue(Math.abs(service.getPosition() - 600) < 100);
		assertEquals(TimeFormatter.formatTime(1000), text(activity.getWindow().getDecorView(), R.id.time_total));

		click(activity, R.id.pause);
		assertTrue(service.isPaused());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
		// next is pressed while paused and still moves the playlist to index 1.
		click(activity, R.id.next);
		assertEquals(1, service.getPlaylist().getCurrentIndex());
		assertTrue(text(activity.getWindow().getDecorView(), R.id.track_title).contains("Tone two"));
	}

	@Test
	public void shuffleAndRepeatIndicatorsSwitchModes() {
		Audio41576 activity = open();
		click(activity, R.id.indicator_shuffle_box);
		assertEquals(PlayOrder.SHUFFLE, service.getPlaylist().getPlayOrder());
		click(activity, R.id.indicator_repeat_box);
		click(activity, R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ALL_TRACKS, activity.getRepeatMode());
	}

	@Test
	public void trackInfoShowsFileAndStreamInfo() throws Exception {
		Audio41576 activity = open();
		activity.onContextItemSelected(new RoboMenu().add(6, 0, 0, "info"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Tone one", text(info(), R.id.title_text));
		assertEquals("A short low tone", text(info(), R.id.description_text));
		assertEquals(View.GONE, info().findViewById(R.id.shoutcast_text).getVisibility());
		// No trackInfoTask is left behind after showing an asset track's info.
		assertNull(activity.trackInfoTask);
		activity.removeDialog(2); // Robolectric prepares a managed dialog only when it creates it

		// A loopback server on a free port returns a comma-separated status line for /7.html.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/7.html", exchange -> {
			byte[] body = "<html><body>12,1,40,100,9,128,Song</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// pendingTrack points the info dialog at this stream track instead of a list row.
			activity.pendingTrack = track("http://127.0.0.1:" + server.getAddress().getPort() + "/", "stream");
			activity.showDialog(3);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// The server stops before the assertions, so the status fetch has to finish during the
			// inline task and idle.
			server.stop(0);
		}
		assertTrue(text(info(), R.id.title_text).endsWith("Song"));
		// The status row includes the bitrate text formatted with 128, and the title ends with the
		// song name.
		assertTrue(text(info(), R.id.shoutcast_text).contains(activity.getString(R.string.metadata_bitrate, 128)));
		// For a stream, the description comes from the track's description column, "Live".
		assertEquals("Live", text(info(), R.id.description_text));
	}

	/**
	 * Builds a one-track playlist with the given URL and type, using "Live" as both title and
	 * description, and returns its only item.
	 */
	private static AudioItem track(String url, String type) {
		return new PlaylistExpander("Audio41576/playlist_268631_283687_41576", "Audio")
				.addTracks(new String[] { url }, new String[] { "Live" }, new String[] { "Live" }, new String[] { type })
				.build().getItem(0);
	}

	@Test
	public void cacheConnectionLoadsItsFileAndSyncTaskRuns() {
		String stream = "http://localhost:8000/";
		// A stream entry with a missing file and a PLAYING state gives the connect-time sync a
		// stale state to reset to STOPPED.
		cache.setFilePath(stream, "/nonexistent");
		cache.setStatus(stream, CacheState.PLAYING);
		Audio41576 activity = open();
		assertSame(cache, activity.cacheService);
		assertTrue(activity.cacheServiceBound);
		Intent load = shadowOf(app).getNextStartedService();
		while (!load.getComponent().getClassName().endsWith("AudioCacheLoader")) load = shadowOf(app).getNextStartedService();
		assertEquals("Audio41576_cache.dat", load.getStringExtra(P + "extra.FILENAME"));
		assertEquals(CacheState.STOPPED, cache.getStatus(stream));

		// On mobile data (Robolectric's default network) a queued file is not downloaded by the sync.
		String file = "http://127.0.0.1:1/a.mp3";
		// A one-file playlist pointing at port 1 on loopback, marked QUEUED in the cache.
		activity.playlist = new PlaylistExpander("Audio41576/playlist_268631_283687_41576", "Audio")
				.addTracks(new String[] { file }, new String[] { "A" }, new String[] { "" }, new String[] { "file" }).build();
		cache.setStatus(file, CacheState.QUEUED);
		// Empties the started-service queue, so the null check below only sees intents started by
		// this sync.
		while (shadowOf(app).getNextStartedService() != null) { }
		activity.syncCache();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		// With no download started, the file stays QUEUED.
		assertEquals(CacheState.QUEUED, cache.getStatus(file));
	}
}
