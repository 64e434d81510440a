/*
 * Robolectric tests for Audio43243, whose list is assembled by Audio43243_PlaylistManager from
 * fixed arrays plus an RSS feed. setUp starts a local HTTP server and makes it the JVM's HTTP
 * proxy, so requests to the host the arrays name reach it; every path but the stream's status page
 * returns a feed with as many items as the episodes field holds when the request arrives. The
 * audio and cache services are test-held instances bound through their own onBind. open clicks the
 * start grid entry, builds the screen and pumps, and pump runs manager intents through a fresh
 * IntentService on the test thread and passes player commands to the service, idling between them.
 * managerBroadcasts reads the manager's progress from every broadcast the application has
 * recorded.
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
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Audio43243 opened from the start screen, its list built by its manager from the arrays and the feed they name. */
@RunWith(RobolectricTestRunner.class)
public class Audio43243Test {
	static final String P = "com.mivorio.dev283687.app268631.";
	final Application app = RuntimeEnvironment.getApplication();
	HttpServer server;
	AudioService service;
	AudioCacheService cache;
	ActivityController<Audio43243> controller;
	/**
	 * Number of feed items the server returns; a test may change it between requests, since the
	 * handler reads it on each call.
	 */
	int episodes = 2;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Stands for http://localhost:8000/, the feed and stream host the arrays name: it is reached as the HTTP proxy.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = "<html><body>3,1,7,100,2,128,Live song</body></html>";
			// The status page path keeps the comma line; every other path, the feed included, gets
			// RSS.
			if (!exchange.getRequestURI().getPath().equals("/7.html")) {
				body = "<rss><channel><title>Feed</title>";
				for (int k = 1; k <= episodes; k++) {
					// Each item's enclosure points at the same host, so episodes also resolve
					// through the proxy.
					body += "<item><title>Episode " + k + "</title><enclosure url=\"http://localhost:8000/e" + k + ".mp3\"/></item>";
				}
				body += "</channel></rss>";
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// Empty so that no host, local ones included, bypasses the proxy.
		System.setProperty("http.nonProxyHosts", "");
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		bind(new Intent(app, AudioCacheService.class), cache);
		bind(new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class), cache);
		service = Robolectric.buildService(AudioService.class).create().get();
		bind(new Intent(P + "audio.action.START", null, app, AudioService.class), service);
	}

	void bind(Intent intent, android.app.Service bound) {
		// Uses the binder the service returns from its own onBind, registered under the intent's
		// component.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), bound.onBind(intent));
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
		// Clears the proxy properties and stops the server so neither carries into later tests.
		server.stop(0);
	}

	/** Opens the screen as the start screen's item does, then runs what it asks of its manager and the player. */
	Audio43243 open() {
		Activity000 start = Robolectric.buildActivity(Activity000.class).setup().get();
		int item = Arrays.asList(app.getResources().getStringArray(R.array.activity_000_items)).indexOf("Audio43243");
		((GridView) start.findViewById(R.id.grid)).performItemClick(null, item, item);
		controller = Robolectric.buildActivity(Audio43243.class, shadowOf(start).getNextStartedActivity()).setup();
		pump();
		return controller.get();
	}

	void pump() {
		shadowOf(Looper.getMainLooper()).idle();
		// Each start is handled in order and the looper idles after it, because a manager result
		// can post work that starts the player.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; shadowOf(Looper.getMainLooper()).idle()) {
			String name = i.getComponent().getClassName();
			if (name.equals(Audio43243_PlaylistManager.class.getName())) {
				// A new IntentService per intent, its onHandleIntent called synchronously here
				// rather than on a worker thread.
				Robolectric.buildIntentService(Audio43243_PlaylistManager.class).create().get().onHandleIntent(i);
			} else if (name.equals(AudioService.class.getName())) {
				service.onStartCommand(i, 0, 1);
			}
		}
	}

	List<String> managerBroadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// Only the manager's broadcasts count and only the suffix after the last dot is kept,
			// so an action ending in PLAYLIST_SAVED yields "PLAYLIST_SAVED".
			if (i.getAction() != null && i.getAction().startsWith(P + "Audio43243.PlaylistManager.broadcast.")) {
				actions.add(i.getAction().substring(i.getAction().lastIndexOf('.') + 1));
			}
		}
		return actions;
	}

	void click(Audio43243 screen, int id) {
		screen.findViewById(id).performClick();
		pump();
	}

	void menu(Audio43243 screen, int id) {
		screen.onOptionsItemSelected(new ActionMenuItem(screen, 0, id, 0, 0, ""));
		pump();
	}

	void context(Audio43243 screen, int group, int row) {
		// The item's id is the row and its group selects the action, as the assertions in the
		// tests show.
		RoboMenuItem item = new RoboMenuItem(row);
		item.setGroupId(group);
		screen.onContextItemSelected(item);
		pump();
	}

	String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void listLoadsThroughItsManagerWithTheFeedThenFromTheSavedFileAndRefreshes() {
		Audio43243 screen = open();
		// The first open finds no saved list, expands the arrays with the feed, then saves the
		// result.
		assertEquals(Arrays.asList("PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), managerBroadcasts());
		ListView list = screen.getListView();
		// Three fixed tracks plus the two feed episodes give five rows, the last being "Episode
		// 2".
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Episode 2", ((AudioItem) list.getAdapter().getItem(4)).getTitle());

		screen = open();
		// Broadcasts accumulate across opens, so index 3 is the first one from the second open,
		// which reads the saved file.
		assertEquals("PLAYLIST_LOADED", managerBroadcasts().get(3));
		assertEquals(5, screen.getListView().getAdapter().getCount());

		// With three episodes the refresh fetches the feed again: 3 + 3 = 6 rows.
		episodes = 3;
		menu(screen, R.id.refresh);
		assertEquals(6, screen.getListView().getAdapter().getCount());
	}

	@Test
	public void buttonsPlayPausePreviousNextAndMenuStops() {
		Audio43243 screen = open();
		click(screen, R.id.play);
		assertEquals(PlaybackState.Playing, service.getState());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
		click(screen, R.id.next);
		assertEquals("Tone two", service.getCurrentItem().getTitle());
		click(screen, R.id.prev);
		// Previous returns from "Tone two" to "Tone one".
		assertEquals("Tone one", service.getCurrentItem().getTitle());
		click(screen, R.id.pause);
		assertEquals(PlaybackState.Paused, service.getState());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
		// The stop menu item is expected to stop playback entirely, not pause it.
		menu(screen, R.id.stop);
		assertEquals(PlaybackState.Stopped, service.getState());
	}

	@Test
	public void listAndContextMenuPlayPauseAndStop() {
		Audio43243 screen = open();
		ListView list = screen.getListView();
		list.performItemClick(null, 1, 1);
		pump();
		assertEquals("Tone two", service.getCurrentItem().getTitle());
		assertEquals(PlaybackState.Playing, service.getState());
		// On row 1, group 16 is expected to pause, 15 to resume and 17 to stop; group 14 on row 0
		// switches to that row.
		context(screen, 16, 1);
		assertEquals(PlaybackState.Paused, service.getState());
		context(screen, 15, 1);
		assertEquals(PlaybackState.Playing, service.getState());
		context(screen, 17, 1);
		assertEquals(PlaybackState.Stopped, service.getState());
		context(screen, 14, 0);
		assertEquals("Tone one", service.getCurrentItem().getTitle());
	}

	@Test
	public void nowPlayingTextTimesAndSeek() {
		Audio43243 screen = open();
		screen.getListView().performItemClick(null, 0, 0);
		pump();
		assertEquals("Tone one", text(screen.getWindow().getDecorView(), R.id.track_title));
		// Every source lasts 60000 ms, shown as "1:00".
		assertEquals("1:00", text(screen.getWindow().getDecorView(), R.id.time_total));
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
		// Seeking to 30000 ms is expected to show "0:30".
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
		pump();
		assertEquals("0:30", text(screen.getWindow().getDecorView(), R.id.time_current));
		// 2100 more ms of playback shows "0:32", since only whole seconds are displayed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("0:32", text(screen.getWindow().getDecorView(), R.id.time_current));
	}

	@Test
	public void shuffleAndRepeatFromIndicatorsAndMenu() {
		Audio43243 screen = open();
		click(screen, R.id.indicator_shuffle_box);
		assertEquals(PlayOrder.SHUFFLE, service.getPlayOrder());
		click(screen, R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ONE_TRACK, service.getRepeatMode());
		menu(screen, R.id.shuffle_mode_off);
		assertEquals(PlayOrder.SEQUENTIAL, screen.getPlaylistMode());
		// Turning shuffle off from the menu is checked on both the screen and the service.
		assertEquals(PlayOrder.SEQUENTIAL, service.getPlayOrder());
		menu(screen, R.id.repeat_mode_all);
		assertEquals(RepeatMode.ALL_TRACKS, service.getRepeatMode());
	}

	@Test
	public void trackInfoOfAFileAndOfAStream() {
		Audio43243 screen = open();
		// Row 0 is a local file, so its title and description come from the arrays.
		context(screen, 6, 0);
		View info = ShadowDialog.getLatestDialog().findViewById(R.id.scrollview);
		assertEquals("Tone one", text(info, R.id.title_text));
		assertEquals("A short low tone", text(info, R.id.description_text));
		// Robolectric prepares a managed dialog only when it creates it; Android prepares it on every show.
		screen.removeDialog(2);
		// Row 2 is the stream: its title is expected to end with the status page's last field and
		// its status to read as online.
		context(screen, 6, 2);
		info = ShadowDialog.getLatestDialog().findViewById(R.id.scrollview);
		assertTrue(text(info, R.id.title_text).endsWith("Live song"));
		assertTrue(text(info, R.id.shoutcast_text).startsWith("Stream online"));
		assertEquals("Local test stream", text(info, R.id.description_text));
	}

	@Test
	public void shareFromTheMenuAndTheContextMenu() {
		Audio43243 screen = open();
		ContextMenuBuilder offered = new ContextMenuBuilder(screen);
		// Builds the context menu for row 2, the stream, which is expected to offer two items.
		screen.onCreateContextMenu(offered, screen.getListView(), new android.widget.AdapterView.AdapterContextMenuInfo(null, 2, 2));
		assertEquals(2, offered.size());
		assertTrue(screen.onContextItemSelected(offered.getItem(1)));
		Intent shared = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		// For the stream the shared text is the title followed by its URL.
		assertEquals("Listening to Live stream http://localhost:8000/", shared.getStringExtra(Intent.EXTRA_TEXT));
		screen.getListView().performItemClick(null, 0, 0);
		pump();
		menu(screen, R.id.share);
		// The menu's share uses the playing track; for this file only the title follows.
		assertEquals("Listening to Tone one", shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutDialog() {
		Audio43243 screen = open();
		menu(screen, R.id.about);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The about dialog is expected to be an AlertDialog whose message is the about_text
		// string.
		assertEquals(app.getString(R.string.about_text), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void cacheIsBoundWithItsFileAndSyncedUntilStop() {
		String episode = "http://localhost:8000/e1.mp3";
		// Marks the first episode as playing before the screen opens, although no player has it
		// loaded.
		cache.setStatus(episode, CacheState.PLAYING);
		Audio43243 screen = open();
		assertSame(cache, screen.audioCacheService);
		assertEquals("Audio43243_cache.dat", cache.loadingFile);
		// The sync task run after the list loaded: no player on that item, so it is no longer playing.
		assertEquals(CacheState.STOPPED, cache.getStatus(episode));
		controller.stop();
		assertFalse(screen.cacheServiceBound);
		// Both the cache and the audio connections are expected to be released on stop.
		assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
	}
}
