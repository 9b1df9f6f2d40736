package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractRequest;
import com.elrorio.util.event.AbstractRequest.RequestException;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ServiceDescriptorRequest extends AbstractRequest {


	private final ServiceDescriptor descriptor;

	public ServiceDescriptorRequest(EventContext context, ServiceDescriptor descriptor) {
		super(context);
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	public ServiceDescriptor getDescriptor() {
		return descriptor;
	}

	@Override
	public void setHandled() {
		super.setHandled();
	}

	public void dispatch() throws RequestException {

		iterateHandlers();
		assertNoErrors();
		assertHandledExplicitly();
	}

	@Override
	protected void accept(EventHandler handler) {
		((ServiceDescriptorRequestHandler) handler).handle(this);
	}
}
