/*
 * Permission request that carries a service class. fire passes the request to the handlers through
 * accept, calls assertNotDenied (declared to throw PermissionException), then returns the request
 * for chaining.
 */
package com.elrorio.inet.mft.management.server.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

public class ServiceCreationPermissionRequest extends PermissionRequest {

	private final Class serviceClass;

	public ServiceCreationPermissionRequest(EventContext context, Class serviceClass) {
		super(context);
		// A null class is rejected here, so getServiceClass never returns null to a handler.
		Assert.notNull(serviceClass);
		this.serviceClass = serviceClass;
	}

	public Class getServiceClass() {
		return serviceClass;
	}

	public ServiceCreationPermissionRequest fire() throws PermissionException {
		iterateHandlers();
		assertNotDenied();
		return this;
	}

	/**
	 * A handler bound for this event must implement Handler, or this cast throws
	 * ClassCastException.
	 */
	protected void accept(EventHandler handler) {
		((Handler)handler).handle(this);
	}


	public static interface Handler extends EventHandler {

		public void handle(ServiceCreationPermissionRequest request);

	}

}
