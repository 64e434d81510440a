/*
 * Checks that SetRingtoneService copies an asset track into MediaStore and makes it the default
 * sound for the requested type. setAs builds the service's intent from a one-track playlist and
 * runs onHandleIntent directly, so the work finishes before it returns. It then reads the last
 * broadcast to check success and compares the new default sound's bytes with the asset's bytes.
 */
package com.mivorio.dev283687.app268631;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
	/**
	 * P is the prefix shared by the service's extra keys and its result action.
	 */
	static final String P = "com.mivorio.dev283687.app268631.SetRingtoneService.";
	final Application app = RuntimeEnvironment.getApplication();

	/** Builds the intent as Audio29115.startSetRingtone does, runs it and checks the new default sound. */
	private void setAs(int type) throws Exception {
		// The track is of type "asset", and its file is looked up under the playlist folder, so
		// "track1.wav" is read from "Audio29115/track1.wav".
		Playlist playlist = new PlaylistExpander("Audio29115/playlist_268631_283687_29115", "Audio")
				.addTracks(new String[] { "track1.wav" }, new String[] { "Track one" }, new String[0], new String[] { "asset" }).build();
		Intent intent = new Intent(app, SetRingtoneService.class);
		intent.putExtra(P + "AUDIO_ITEM", playlist.getItem(0));
		intent.putExtra(P + "AUDIO_FOLDER", playlist.getFolder());
		intent.putExtra(P + "RINGTONE_TYPE", type);
		// Calling onHandleIntent on the created service runs the work on the test thread instead
		// of the IntentService worker.
		Robolectric.buildService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast is taken as the service's answer, since the shadow keeps every intent
		// sent during the test.
		Intent result = sent.get(sent.size() - 1);
		// The error-message extra serves as the assertion message, so a failed run shows the
		// service's own reason.
		assertEquals(result.getStringExtra("com.mivorio.dev283687.app268631.extra.ERROR_MESSAGE"), P + "RINGTONE_SET",
				result.getAction());
		// The new default sound is the asset's copy in MediaStore.
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, type);
		try (InputStream copy = app.getContentResolver().openInputStream(uri);
				InputStream asset = app.getAssets().open("Audio29115/track1.wav")) {
			assertArrayEquals(asset.readAllBytes(), copy.readAllBytes());
		}
	}

	@Test
	public void assetTrackBecomesTheDefaultRingtone() throws Exception {
		setAs(RingtoneManager.TYPE_RINGTONE);
	}

	@Test
	public void notificationRequestSetsOnlyTheNotificationSound() throws Exception {
		setAs(RingtoneManager.TYPE_NOTIFICATION);
		// Only the notification default changes; the ringtone default is still null afterwards.
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
	}
}
