package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ServiceNotifyRequest extends AbstractRequest {
	
	
	private final ServiceDescriptor descriptor;

	public ServiceNotifyRequest(EventContext context, ServiceDescriptor descriptor) {
		super(context);
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	public ServiceDescriptor getDescriptor() {
		return descriptor;
	}
	
	public void dispatch() {
		iterateHandlers();
	}

	@Override
	protected void accept(EventHandler handler) {
		((ServiceNotifyRequestHandler)handler).handle(this);
	}
}
