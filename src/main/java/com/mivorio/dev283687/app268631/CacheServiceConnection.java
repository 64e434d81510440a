package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Service connection interface for the {@link AudioCacheService}. Obtains the service instance
 * from the binder and passes it the cache file name.
 * 
 */
final class CacheServiceConnection implements ServiceConnection {
	/** Strong reference to the associated Activity. */
	final Audio29031 activity;
	
	/**
	 * Create a new instance of {@link CacheServiceConnection} for the supplied {@link Audio29031}.
	 * @param activity The {@link Audio29031} activity instance.
	 */
	CacheServiceConnection(Audio29031 activity) {
		this.activity = activity;
	}
	
	/**
	 * Called when the service is connected. Updates the associated Activity with current information.
	 */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder boundService) {
		activity.cacheService = (AudioCacheService)((ServiceBinder)boundService).getService();
		activity.cacheServiceBound = true;
		// Asks the service to load the cache file under this fixed name.
		activity.cacheService.requestCache("Audio29031_cache.dat");
		activity.syncCache();
		activity.isResumeRequested();
	}

	/**
	 * Called when the service is disconnected. We clear our "bound to service" flag.
	 */
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.cacheServiceBound = false;
		// The service reference is cleared once the service is
		// gone.
		activity.clearCacheService();
		activity.isResumeRequested();
	}

}
