package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Service connection interface for the {@link AudioService}. Obtains the service instance
 * from the binder and updates the Activity.
 * 
 */
final class AudioServiceConnection implements ServiceConnection {
	/** Strong reference to the associated Activity. */
	final Audio29031 activity;
	
	/**
	 * Create a new instance of {@link AudioServiceConnection} for the supplied {@link Audio29031}.
	 * @param activity The {@link Audio29031} activity instance.
	 */
	AudioServiceConnection(Audio29031 activity) {
		this.activity = activity;
	}
	
	/**
	 * Called when the service is connected. Updates the associated Activity with current information.
	 */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder boundService) {
		// The binder is assumed to be a ServiceBinder wrapping an AudioService; any other binder
		// would throw a ClassCastException.
		activity.audioService = (AudioService)((ServiceBinder)boundService).getService();
		activity.audioServiceBound = true;
		activity.updateControls();
		activity.isViewTraceEnabled();
		if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
			activity.startBlinking();
		}
		if (activity.playlist != null && activity.audioService != null) {
			final Playlist pl = activity.audioService.getPlaylist();
			// An empty service playlist is replaced by the activity's playlist.
			if (pl == null || pl.size() == 0) {
				// The service has no playlist yet, hand it ours
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.applyPlaylist();
				activity.audioService.setResumeRequested(activity.isResumeRequested());
			} else {
				// When the lists match, the activity adopts the service's instance so both share
				// one playlist.
				if (activity.playlist.isSameAs(pl)) {
					activity.playlist = pl;
					activity.audioService.applyPlaylist();
					activity.audioService.setResumeRequested(activity.isResumeRequested());
					activity.isResumeRequested();
					PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(pl);
					}
				}
			}
			activity.isResumeRequested();
			if (activity.autoPlay) {
				activity.playFirstTrack();
				activity.clearAutoPlay();
			}
		}
		activity.updateModeIndicators();
	}

	/**
	 * Called when the service is disconnected. We clear our "bound to service" flag.
	 */
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.audioServiceBound = false;
	}

}
