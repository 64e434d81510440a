/*
 * Runs MetadataExtractTask on a 64-byte temp file whose tags are registered with
 * ShadowMediaMetadataRetriever, then checks the TrackMetadata handed to the callback. The task
 * runs on the test thread because the executor is overridden; its result is delivered when the
 * main looper is idled.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MetadataExtractTaskTest {
	@Test
	public void assetTagsReachTheCallback() throws Exception {
		File file = File.createTempFile("track", ".mp3");
		file.deleteOnExit();
		Files.write(file.toPath(), new byte[64]);
		// A read-only descriptor over bytes 0 to 64 of the temp file; the bytes themselves are
		// never parsed by the shadow retriever.
		AssetFileDescriptor afd = new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, 64);
		// The shadow matches metadata by data source, so this source must equal the one the task
		// builds from the same descriptor, offset and length.
		DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), 0, 64);
		// No track artist: the album artist stands in.
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Band");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_GENRE, "Jazz");

		TrackMetadata[] got = new TrackMetadata[1];
		TrackMetadataCallback callback = metadata -> got[0] = metadata;
		// Runs the background step inline, so only the main-looper idle is left before the
		// callback fires.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new MetadataExtractTask(callback).execute(afd);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Band", got[0].getArtist());
		assertEquals("Album", got[0].getAlbum());
		// No year was registered, and the task reports an empty string, not null.
		assertEquals("", got[0].getYear());
		assertEquals("Jazz", got[0].getGenre());
		// The task closes the descriptor it was handed.
		assertFalse(afd.getFileDescriptor().valid());
	}
}
