/*
 * Permission request that lets handlers veto a service descriptor. fire runs the handlers through
 * accept, then calls assertNotDenied (declared to throw PermissionException), and returns itself
 * when nothing was denied.
 */
package com.elrorio.inet.mft.management.server.common;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

public class VerifyDescriptorRequest extends PermissionRequest {

	private final ServiceDescriptor descriptor;

	public VerifyDescriptorRequest(EventContext context, ServiceDescriptor descriptor) {
		super(context);
		// Null descriptors are rejected here, so handlers can rely on getDescriptor returning a
		// value.
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	public ServiceDescriptor getDescriptor() {
		return descriptor;
	}

	public VerifyDescriptorRequest fire() throws PermissionException {
		iterateHandlers();
		assertNotDenied();
		return this;
	}

	protected void accept(EventHandler handler) {
		((Handler)handler).handle(this);
	}


	public static interface Handler extends EventHandler {

		public void handle(VerifyDescriptorRequest request);

	}

}
