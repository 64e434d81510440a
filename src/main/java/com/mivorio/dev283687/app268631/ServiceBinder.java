package com.mivorio.dev283687.app268631;

import android.app.Service;
import android.os.Binder;

/**
 * Binder handing a local service to its clients.
 */
public class ServiceBinder extends Binder {
	private final Service service;

	public ServiceBinder(Service service) {
		this.service = service;
	}

	/**
	 * Typed as Service, so callers need a cast to reach the concrete service.
	 */
	public Service getService() {
		return service;
	}

}
