/*
 * Robolectric tests for AudioCacheService and the IntentServices it starts (AudioCacheLoader,
 * AudioCacheSaver, FileDownloader), with a local HttpServer that returns a 200000-byte body. Each
 * test calls the cache service and takes the start intent it queued from the shadow application.
 * It runs that intent itself, then idles the main looper so status changes and broadcasts land
 * before CacheState, file contents and broadcast counts are checked. A query string on /a.mp3
 * makes the first such request stall half-way, so the cancel tests can act while a download is in
 * flight: halfSent marks the midpoint and release lets the server send the rest.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
	/**
	 * Prefix shared by the action, extra and broadcast names built below.
	 */
	private static final String P = "com.mivorio.dev283687.app268631.";
	/**
	 * Filled with (byte) i, so the pattern repeats every 256 bytes (index 300 holds 44) and any
	 * lost, repeated or shifted byte fails assertArrayEquals.
	 */
	private final byte[] body = new byte[200000];
	/**
	 * Counted down once, by the server, after the first half of a slow response; while its count
	 * is still 1, a slow request has not yet paused, so only the first "?slow" request stalls.
	 */
	private final CountDownLatch halfSent = new CountDownLatch(1);
	/**
	 * Opened by the test or by stopServer; the stalled handler gives up waiting after 10 s either
	 * way.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		for (int i = 0; i < body.length; i++) body[i] = (byte) i;
		// Port 0 lets the system pick a free port, read back below to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/a.mp3", ex -> {
			ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
			// The full length goes out before any bytes, so a stalled response is a body that
			// stops arriving, not a shorter one.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				// Only the "?slow" URL carries a query, so plain /a.mp3 requests always get the
				// whole body at once.
				if (ex.getRequestURI().getQuery() != null && halfSent.getCount() > 0) {
					// the first "?slow" request stops half-way until the test releases it
					out.write(body, 0, body.length / 2);
					// Without the flush, the first 100000 bytes could sit in the server's buffer
					// and halfSent would fire before the client had seen any of them.
					out.flush();
					halfSent.countDown();
					try {
						release.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						// Interrupted when stopServer shuts the pool down; the second half is then
						// never written.
						return;
					}
					out.write(body, body.length / 2, body.length - body.length / 2);
				} else out.write(body);
			} catch (java.io.IOException ignored) {
				// the client went away after a cancel
			}
		});
		server.createContext("/missing.mp3", ex -> {
			// A length of -1 sends the 404 with no body.
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		// A cached pool gives each request its own thread, so a handler stalled on release does
		// not hold up other requests.
		server.setExecutor(pool);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Opened before stopping, so a handler still waiting in the middle of a response returns
		// at once instead of waiting out its 10 s.
		release.countDown();
		server.stop(0);
		pool.shutdownNow();
	}

	@Test
	public void downloadEndsDownloadedAndTheMapIsSavedAndLoadedAgain() throws Exception {
		String url = base + "/a.mp3";
		ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class).create();
		AudioCacheService service = controller.get();
		// The loader runs only when the test runs it, so loadedFile is checked right after.
		service.requestCache("test_cache.dat");
		run(AudioCacheLoader.class);
		assertEquals("test_cache.dat", service.loadedFile);

		// startId 1; the service answers the DOWNLOAD action by queueing a FileDownloader start,
		// which run takes and handles on the test thread.
		controller.withIntent(new Intent(P + "AudioCache.action.DOWNLOAD").putExtra(P + "extra.FROM_URI", url)).startCommand(0, 1);
		run(FileDownloader.class);
		assertEquals(CacheState.DOWNLOADED, service.getStatus(url));
		assertArrayEquals(body, Files.readAllBytes(new File(service.getPath(url)).toPath()));
		assertEquals(1, broadcasts(P + "AudioCache.broadcast.DOWNLOADED"));

		String path = service.getPath(url);
		// Destroying the service is expected to queue an AudioCacheSaver start that writes the map
		// to test_cache.dat.
		controller.destroy();
		run(AudioCacheSaver.class);
		// A second, separate service instance must get the same state and path back from the saved
		// file alone.
		AudioCacheService loaded = Robolectric.buildService(AudioCacheService.class).create().get();
		loaded.requestCache("test_cache.dat");
		run(AudioCacheLoader.class);
		assertEquals(CacheState.DOWNLOADED, loaded.getStatus(url));
		assertTrue(loaded.isCached(url));
		assertEquals(path, loaded.getPath(url));
	}

	@Test
	public void cancelMidwayReportsNoFileAndALaterDownloadGetsTheWholeFile() throws Exception {
		String url = base + "/a.mp3?slow";
		AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
		service.download(url, false, false);
		FileDownloader downloader = Robolectric.buildIntentService(FileDownloader.class).create().get();
		Intent first = nextService(FileDownloader.class);
		// onHandleIntent blocks on the stalled response, so it runs on its own thread while the
		// test cancels from this one.
		Thread worker = new Thread(() -> downloader.onHandleIntent(first));
		worker.start();
		assertTrue(halfSent.await(10, TimeUnit.SECONDS));
		// Polls because the DOWNLOADING status is seen only after main-looper work the downloader
		// posts.
		await(() -> service.getStatus(url) == CacheState.DOWNLOADING);
		service.cancelDownload(url);
		// The cancel queues another FileDownloader start; it goes in as startId 2 while the first
		// intent is still blocked on the worker thread.
		downloader.onStartCommand(nextService(FileDownloader.class), 0, 2);
		// runs whatever the cancel put in the downloader's queue
		shadowOf((Looper) ReflectionHelpers.getField(downloader, "mServiceLooper")).idle();
		// The rest of the body is sent after the cancel, so the test checks that a download
		// cancelled mid-way leaves no file even when the data does arrive.
		release.countDown();
		worker.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CacheState.CANCELLED, service.getStatus(url));
		assertFalse(new File(service.getPath(url)).exists());
		assertEquals(0, broadcasts(P + "FileDownloader.broadcast.DOWNLOADED"));
		assertEquals(0, broadcasts(P + "AudioCache.broadcast.ERROR"));

		// halfSent is now 0, so this request gets the full body in one go and can run on the test
		// thread.
		service.download(url, false, false);
		downloader.onHandleIntent(nextService(FileDownloader.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CacheState.DOWNLOADED, service.getStatus(url));
		assertArrayEquals(body, Files.readAllBytes(new File(service.getPath(url)).toPath()));
	}

	@Test
	public void cancelKeepsTheDownloadQueuedBehindIt() throws Exception {
		String url = base + "/a.mp3?slow";
		String next = base + "/a.mp3";
		AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
		// Two downloads, the slow one first, so the plain one waits behind it in the downloader's
		// queue.
		service.download(url, false, false);
		service.download(next, false, false);
		FileDownloader downloader = Robolectric.buildIntentService(FileDownloader.class).create().get();
		// both run in turn on the downloader's own thread
		downloader.onStartCommand(nextService(FileDownloader.class), 0, 1);
		downloader.onStartCommand(nextService(FileDownloader.class), 0, 2);
		assertTrue(halfSent.await(10, TimeUnit.SECONDS));
		await(() -> service.getStatus(url) == CacheState.DOWNLOADING);
		// The cancel reaches the downloader as a third start, startId 3.
		service.cancelDownload(url);
		downloader.onStartCommand(nextService(FileDownloader.class), 0, 3);
		// a service that stops itself is destroyed, and the downloads in its queue with it
		assertFalse(shadowOf(downloader).isStoppedBySelf());
		release.countDown();
		// Runs the rest of the downloader's queue: the second download, which now gets the whole
		// body.
		shadowOf((Looper) ReflectionHelpers.getField(downloader, "mServiceLooper")).idle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CacheState.CANCELLED, service.getStatus(url));
		assertEquals(CacheState.DOWNLOADED, service.getStatus(next));
		assertArrayEquals(body, Files.readAllBytes(new File(service.getPath(next)).toPath()));
		// it stops once the cancel, the last start, has had its turn
		assertEquals(3, shadowOf(downloader).getStopSelfId());
	}

	@Test
	public void deleteRemovesTheFileAndSetsReady() throws Exception {
		String url = base + "/a.mp3";
		ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class).create();
		AudioCacheService service = controller.get();
		// Writes a finished file by hand and sets path, flag and status directly, which fakes a
		// completed download without the server.
		File file = new File(service.getTempPath(url));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body);
		service.setFilePath(url, file.getPath());
		service.setFlag(url, true);
		service.setStatus(url, CacheState.DOWNLOADED);

		controller.withIntent(new Intent(P + "AudioCache.action.DELETE").putExtra(P + "extra.FROM_URI", url)).startCommand(0, 1);
		// Polls rather than checking once, since the READY status is not in place right after
		// startCommand returns.
		await(() -> service.getStatus(url) == CacheState.READY);
		assertFalse(file.exists());
		assertFalse(service.isCached(url));
		assertEquals(1, broadcasts(P + "AudioCache.broadcast.DELETED"));
	}

	@Test
	public void notFoundEndsInError() {
		String url = base + "/missing.mp3";
		AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
		// Goes straight through download(url, false, false) rather than an intent; the server's
		// 404 carries no body.
		service.download(url, false, false);
		run(FileDownloader.class);
		assertEquals(CacheState.ERROR, service.getStatus(url));
		assertFalse(new File(service.getPath(url)).exists());
		assertEquals(1, broadcasts(P + "AudioCache.broadcast.ERROR"));
	}

	/** the next started service, checked to be cls, passed through a Parcel as a real start would */
	private static Intent nextService(Class<?> cls) {
		// Each call takes the next start from the shadow's queue, so successive calls return
		// successive starts in order.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Writing the intent to a Parcel and reading it back keeps only what survives marshalling,
		// as a start through the system would.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** runs the next started service, an IntentService, and delivers its broadcasts */
	private static <T extends IntentService> void run(Class<T> cls) {
		// handleIntent calls onHandleIntent on the test thread, so the service's work is done when
		// this returns.
		Robolectric.buildIntentService(cls, nextService(cls)).create().handleIntent();
		// Broadcasts sent during the work reach the shadow application only once the main looper
		// runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int broadcasts(String action) {
		// Counts across every broadcast the application has sent, matching on action only.
		int n = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) n++;
		}
		return n;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 tries 10 ms apart, about 10 s, idling the main looper before each check so
		// posted work is seen.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
